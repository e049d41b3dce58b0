/*
 * Fills VoiceRecordActivity's presenter field from a Provider; injectMembers rejects a null
 * activity, while the static injectPresenter makes the same assignment without that check.
 */
package com.galdelin.ntc.ui.activity;

import com.galdelin.ntc.mvp.presenter.VoiceRecordPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VoiceRecordActivity_MembersInjector implements MembersInjector<VoiceRecordActivity> {
  private final Provider<VoiceRecordPresenter> presenterProvider;

  public VoiceRecordActivity_MembersInjector(Provider<VoiceRecordPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<VoiceRecordActivity> create(
      Provider<VoiceRecordPresenter> presenterProvider) {
    return new VoiceRecordActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(VoiceRecordActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider, so the provider's scope decides whether the activity gets a
    // shared presenter or a new one.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      VoiceRecordActivity instance, Provider<VoiceRecordPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
