/*
 * Factory that supplies SecondJsBridgeActivity through a held SecondJsbridgeModule. Get calls
 * providejsBridgeActivity and rejects null, create wraps a module in a new factory, and the static
 * proxy calls the module with no check.
 */
package com.galdelin.ntc.mvp.module;

import com.galdelin.ntc.ui.activity.SecondJsBridgeActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SecondJsbridgeModule_ProvidejsBridgeActivityFactory implements Factory<SecondJsBridgeActivity> {
  private final SecondJsbridgeModule module;

  public SecondJsbridgeModule_ProvidejsBridgeActivityFactory(SecondJsbridgeModule module) {
    this.module = module;
  }

  @Override
  public SecondJsBridgeActivity get() {
    // A null from the module becomes a NullPointerException with this message; otherwise the
    // module's stored activity is returned.
    return Preconditions.checkNotNull(
        module.providejsBridgeActivity(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SecondJsBridgeActivity> create(SecondJsbridgeModule module) {
    return new SecondJsbridgeModule_ProvidejsBridgeActivityFactory(module);
  }

  /**
   * Proxies {@link SecondJsbridgeModule#providejsBridgeActivity()}.
   */
  public static SecondJsBridgeActivity proxyProvidejsBridgeActivity(SecondJsbridgeModule instance) {
    // Bypasses the null check that get applies.
    return instance.providejsBridgeActivity();
  }
}
