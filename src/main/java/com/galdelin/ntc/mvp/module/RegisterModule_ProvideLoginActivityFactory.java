package com.galdelin.ntc.mvp.module;

import com.galdelin.ntc.ui.activity.CodeRegisterActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for CodeRegisterActivity; its name follows the provider method name
 * provideLoginActivity.
 */
public final class RegisterModule_ProvideLoginActivityFactory implements Factory<CodeRegisterActivity> {
  private final RegisterModule module;

  public RegisterModule_ProvideLoginActivityFactory(RegisterModule module) {
    this.module = module;
  }

  @Override
  public CodeRegisterActivity get() {
    return Preconditions.checkNotNull(
        module.provideLoginActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CodeRegisterActivity> create(RegisterModule module) {
    return new RegisterModule_ProvideLoginActivityFactory(module);
  }

  /**
   * Proxies {@link RegisterModule#provideLoginActivity()}.
   */
  public static CodeRegisterActivity proxyProvideLoginActivity(RegisterModule instance) {
    return instance.provideLoginActivity();
  }
}
