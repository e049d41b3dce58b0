/*
 * Factory that supplies ForgetPasswordActivity by delegating to a held ForgetPasswordModule and
 * rejecting a null result in get. Create builds a factory, and the static proxy reaches the same
 * provide method without a factory.
 */
package com.galdelin.ntc.mvp.module;

import com.galdelin.ntc.ui.activity.ForgetPasswordActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ForgetPasswordModule_ProvideForgetPasswordActivityFactory implements Factory<ForgetPasswordActivity> {
  private final ForgetPasswordModule module;

  public ForgetPasswordModule_ProvideForgetPasswordActivityFactory(ForgetPasswordModule module) {
    this.module = module;
  }

  /**
   * Throws NullPointerException with this message if the module returns null, for example when the
   * module was built with a null activity.
   */
  @Override
  public ForgetPasswordActivity get() {
    return Preconditions.checkNotNull(
        module.provideForgetPasswordActivity(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ForgetPasswordActivity> create(ForgetPasswordModule module) {
    return new ForgetPasswordModule_ProvideForgetPasswordActivityFactory(module);
  }

  /**
   * Proxies {@link ForgetPasswordModule#provideForgetPasswordActivity()}.
   */
  public static ForgetPasswordActivity proxyProvideForgetPasswordActivity(ForgetPasswordModule instance) {
    // Calls the module directly and skips the null check that get performs.
    return instance.provideForgetPasswordActivity();
  }
}
