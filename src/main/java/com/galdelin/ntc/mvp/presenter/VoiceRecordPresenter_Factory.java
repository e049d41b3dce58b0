package com.galdelin.ntc.mvp.presenter;

import com.galdelin.ntc.ui.activity.VoiceRecordActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for VoiceRecordPresenter; it keeps a provider of the activity and builds
 * presenters from it.
 */
public final class VoiceRecordPresenter_Factory implements Factory<VoiceRecordPresenter> {
    private final Provider<VoiceRecordActivity> voiceRecordActivityProvider;

    public VoiceRecordPresenter_Factory(Provider<VoiceRecordActivity> voiceRecordActivityProvider) {
        this.voiceRecordActivityProvider = voiceRecordActivityProvider;
    }

    @Override
    public VoiceRecordPresenter get() {
        // Each get builds a new presenter around the activity the provider returns at that moment;
        // nothing is cached here.
        return new VoiceRecordPresenter(voiceRecordActivityProvider.get());
    }

    /**
     * Static entry point that wraps the given provider in a new factory.
     */
    public static Factory<VoiceRecordPresenter> create(
            Provider<VoiceRecordActivity> voiceRecordActivityProvider) {
        return new VoiceRecordPresenter_Factory(voiceRecordActivityProvider);
    }
}
