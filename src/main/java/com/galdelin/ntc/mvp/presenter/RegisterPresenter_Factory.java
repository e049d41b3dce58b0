/*
 * Dagger factory that creates a new RegisterPresenter on each get(), asking the provider for the
 * activity at that moment.
 */
package com.galdelin.ntc.mvp.presenter;

import com.galdelin.ntc.ui.activity.CodeRegisterActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisterPresenter_Factory implements Factory<RegisterPresenter> {
  private final Provider<CodeRegisterActivity> registerActivityProvider;

  public RegisterPresenter_Factory(Provider<CodeRegisterActivity> registerActivityProvider) {
    this.registerActivityProvider = registerActivityProvider;
  }

  @Override
  public RegisterPresenter get() {
    // No instance is cached, so every get() call builds a separate presenter.
    return new RegisterPresenter(registerActivityProvider.get());
  }

  public static Factory<RegisterPresenter> create(
      Provider<CodeRegisterActivity> registerActivityProvider) {
    return new RegisterPresenter_Factory(registerActivityProvider);
  }
}
