/*
 * Supplies LaunchActivity to the injection graph by asking LaunchActivityModule on every get. get
 * turns a null result into a NullPointerException with the message shown.
 * proxyProvideLaunchActivity calls the module directly and returns its result unchecked.
 */
package com.galdelin.ntc.mvp.module;

import com.galdelin.ntc.LaunchActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LaunchActivityModule_ProvideLaunchActivityFactory implements Factory<LaunchActivity> {
  private final LaunchActivityModule module;

  public LaunchActivityModule_ProvideLaunchActivityFactory(LaunchActivityModule module) {
    this.module = module;
  }

  @Override
  public LaunchActivity get() {
    // The module is asked again on each call, so whether the same activity comes back is up to the
    // module.
    return Preconditions.checkNotNull(
        module.provideLaunchActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LaunchActivity> create(LaunchActivityModule module) {
    return new LaunchActivityModule_ProvideLaunchActivityFactory(module);
  }

  /**
   * Proxies {@link LaunchActivityModule#provideLaunchActivity()}.
   */
  public static LaunchActivity proxyProvideLaunchActivity(LaunchActivityModule instance) {
    return instance.provideLaunchActivity();
  }
}
