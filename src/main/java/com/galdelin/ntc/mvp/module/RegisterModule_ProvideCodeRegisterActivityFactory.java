/*
 * Hands CodeRegisterActivity to the injection graph by calling RegisterModule's provider on every
 * get, so the module decides whether the same activity comes back each time. create wraps a module
 * in a new factory. get refuses a null with a NullPointerException, while the static proxy returns
 * the module's result unchecked, null included.
 */
package com.galdelin.ntc.mvp.module;

import com.galdelin.ntc.ui.activity.CodeRegisterActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for CodeRegisterActivity, named after the provider method provideCodeRegisterActivity.
 */
public final class RegisterModule_ProvideCodeRegisterActivityFactory implements Factory<CodeRegisterActivity> {
  private final RegisterModule module;

  public RegisterModule_ProvideCodeRegisterActivityFactory(RegisterModule module) {
    this.module = module;
  }

  @Override
  public CodeRegisterActivity get() {
    return Preconditions.checkNotNull(
        module.provideCodeRegisterActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CodeRegisterActivity> create(RegisterModule module) {
    return new RegisterModule_ProvideCodeRegisterActivityFactory(module);
  }

  /**
   * Proxies {@link RegisterModule#provideCodeRegisterActivity()}.
   */
  public static CodeRegisterActivity proxyProvideCodeRegisterActivity(RegisterModule instance) {
    return instance.provideCodeRegisterActivity();
  }
}
