/*
 * Dagger factory that builds LaunchPresenter instances. Each get call takes the activity from the
 * provider at that moment and returns a new presenter, so nothing is cached here.
 */
package com.galdelin.ntc.mvp.presenter;

import com.galdelin.ntc.LaunchActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LaunchPresenter_Factory implements Factory<LaunchPresenter> {
  private final Provider<LaunchActivity> launchActivityProvider;

  public LaunchPresenter_Factory(Provider<LaunchActivity> launchActivityProvider) {
    this.launchActivityProvider = launchActivityProvider;
  }

  @Override
  public LaunchPresenter get() {
    return new LaunchPresenter(launchActivityProvider.get());
  }

  /**
   * Static entry point that is equivalent to calling the constructor with the same provider.
   */
  public static Factory<LaunchPresenter> create(Provider<LaunchActivity> launchActivityProvider) {
    return new LaunchPresenter_Factory(launchActivityProvider);
  }
}
