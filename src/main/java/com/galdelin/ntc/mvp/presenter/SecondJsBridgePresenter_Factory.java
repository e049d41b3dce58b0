/*
 * Dagger factory for SecondJsBridgePresenter; it keeps a provider of the activity and builds
 * presenters from it.
 */
package com.galdelin.ntc.mvp.presenter;

import com.galdelin.ntc.ui.activity.SecondJsBridgeActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SecondJsBridgePresenter_Factory implements Factory<SecondJsBridgePresenter> {
    private final Provider<SecondJsBridgeActivity> jsBridgeActivityProvider;

    public SecondJsBridgePresenter_Factory(Provider<SecondJsBridgeActivity> jsBridgeActivityProvider) {
        this.jsBridgeActivityProvider = jsBridgeActivityProvider;
    }

    @Override
    public SecondJsBridgePresenter get() {
        // Each get builds a new presenter around the activity the provider returns at that moment;
        // nothing is cached here.
        return new SecondJsBridgePresenter(jsBridgeActivityProvider.get());
    }

    /**
     * Static entry point that wraps the given provider in a new factory.
     */
    public static Factory<SecondJsBridgePresenter> create(Provider<SecondJsBridgeActivity> jsBridgeActivityProvider) {
        return new SecondJsBridgePresenter_Factory(jsBridgeActivityProvider);
    }
}
