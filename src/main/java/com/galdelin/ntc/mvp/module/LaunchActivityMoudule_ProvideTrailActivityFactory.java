package com.galdelin.ntc.mvp.module;

import com.galdelin.ntc.LaunchActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for LaunchActivity; each get reads the module again.
 */
public final class LaunchActivityMoudule_ProvideTrailActivityFactory implements Factory<LaunchActivity> {
  private final LaunchActivityMoudule module;

  public LaunchActivityMoudule_ProvideTrailActivityFactory(LaunchActivityMoudule module) {
    this.module = module;
  }

  @Override
  public LaunchActivity get() {
    return Preconditions.checkNotNull(
        module.provideTrailActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LaunchActivity> create(LaunchActivityMoudule module) {
    return new LaunchActivityMoudule_ProvideTrailActivityFactory(module);
  }

  /**
   * Proxies {@link LaunchActivityMoudule#provideTrailActivity()}.
   */
  public static LaunchActivity proxyProvideTrailActivity(LaunchActivityMoudule instance) {
    return instance.provideTrailActivity();
  }
}
