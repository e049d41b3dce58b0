/*
 * Dagger factory for MainPresenter. Each get call takes the activity from the provider and returns
 * a new presenter, and create wraps a provider in a new factory.
 */
package com.galdelin.ntc.mvp.presenter;

import com.galdelin.ntc.MainActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainPresenter_Factory implements Factory<MainPresenter> {
  private final Provider<MainActivity> activityProvider;

  public MainPresenter_Factory(Provider<MainActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public MainPresenter get() {
    return new MainPresenter(activityProvider.get());
  }

  public static Factory<MainPresenter> create(Provider<MainActivity> activityProvider) {
    return new MainPresenter_Factory(activityProvider);
  }
}
