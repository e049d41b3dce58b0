/*
 * Factory that supplies LoginActivity through a held LoginModule. Get calls provideLoginActivity
 * and rejects null, create wraps a module in a new factory, and the static proxy calls the module
 * without a check.
 */
package com.galdelin.ntc.mvp.module;

import com.galdelin.ntc.ui.activity.LoginActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginModule_ProvideLoginActivityFactory implements Factory<LoginActivity> {
  private final LoginModule module;

  public LoginModule_ProvideLoginActivityFactory(LoginModule module) {
    this.module = module;
  }

  @Override
  public LoginActivity get() {
    // Throws NullPointerException with this message when the module returns null; otherwise it
    // passes the activity through.
    return Preconditions.checkNotNull(
        module.provideLoginActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginActivity> create(LoginModule module) {
    return new LoginModule_ProvideLoginActivityFactory(module);
  }

  /**
   * Proxies {@link LoginModule#provideLoginActivity()}.
   */
  public static LoginActivity proxyProvideLoginActivity(LoginModule instance) {
    return instance.provideLoginActivity();
  }
}
