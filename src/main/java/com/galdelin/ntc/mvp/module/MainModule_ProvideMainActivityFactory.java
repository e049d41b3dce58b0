/*
 * Factory that supplies MainActivity by calling a held MainModule's provideMainActivity. Get adds
 * a null check, and the static proxy calls the module directly.
 */
package com.galdelin.ntc.mvp.module;

import com.galdelin.ntc.MainActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainModule_ProvideMainActivityFactory implements Factory<MainActivity> {
  private final MainModule module;

  public MainModule_ProvideMainActivityFactory(MainModule module) {
    this.module = module;
  }

  /**
   * Fails with NullPointerException and this message if the module holds null.
   */
  @Override
  public MainActivity get() {
    return Preconditions.checkNotNull(
        module.provideMainActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MainActivity> create(MainModule module) {
    return new MainModule_ProvideMainActivityFactory(module);
  }

  /**
   * Proxies {@link MainModule#provideMainActivity()}.
   */
  public static MainActivity proxyProvideMainActivity(MainModule instance) {
    // No null check here, unlike get.
    return instance.provideMainActivity();
  }
}
