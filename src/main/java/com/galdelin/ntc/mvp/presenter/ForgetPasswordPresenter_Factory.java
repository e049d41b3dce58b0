/*
 * Dagger factory for the password-reset presenter: each get() call builds a new presenter around
 * the activity its provider returns at that moment, and create() wraps a given provider in a new
 * factory.
 */
package com.galdelin.ntc.mvp.presenter;

import com.galdelin.ntc.ui.activity.ForgetPasswordActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ForgetPasswordPresenter_Factory implements Factory<ForgetPasswordPresenter> {
  private final Provider<ForgetPasswordActivity> activityProvider;

  public ForgetPasswordPresenter_Factory(Provider<ForgetPasswordActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public ForgetPasswordPresenter get() {
    return new ForgetPasswordPresenter(activityProvider.get());
  }

  public static Factory<ForgetPasswordPresenter> create(
      Provider<ForgetPasswordActivity> activityProvider) {
    return new ForgetPasswordPresenter_Factory(activityProvider);
  }
}
