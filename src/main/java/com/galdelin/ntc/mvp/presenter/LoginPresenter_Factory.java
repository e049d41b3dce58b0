/*
 * Dagger factory for LoginPresenter. Each get call asks the provider for the current LoginActivity
 * and constructs a new presenter; create is a static shortcut for the constructor.
 */
package com.galdelin.ntc.mvp.presenter;

import com.galdelin.ntc.ui.activity.LoginActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  private final Provider<LoginActivity> loginActivityProvider;

  public LoginPresenter_Factory(Provider<LoginActivity> loginActivityProvider) {
    this.loginActivityProvider = loginActivityProvider;
  }

  @Override
  public LoginPresenter get() {
    return new LoginPresenter(loginActivityProvider.get());
  }

  public static Factory<LoginPresenter> create(Provider<LoginActivity> loginActivityProvider) {
    return new LoginPresenter_Factory(loginActivityProvider);
  }
}
