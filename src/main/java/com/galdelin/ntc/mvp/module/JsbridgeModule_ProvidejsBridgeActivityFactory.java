/*
 * Factory that supplies JsBridgeActivity by calling a held JsbridgeModule's
 * providejsBridgeActivity. Get rejects a null result, while the static proxy calls the module
 * directly.
 */
package com.galdelin.ntc.mvp.module;

import com.galdelin.ntc.ui.activity.JsBridgeActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class JsbridgeModule_ProvidejsBridgeActivityFactory implements Factory<JsBridgeActivity> {
  private final JsbridgeModule module;

  public JsbridgeModule_ProvidejsBridgeActivityFactory(JsbridgeModule module) {
    this.module = module;
  }

  @Override
  public JsBridgeActivity get() {
    // A null from the module becomes a NullPointerException carrying this message; otherwise the
    // module's single stored activity is returned.
    return Preconditions.checkNotNull(
        module.providejsBridgeActivity(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<JsBridgeActivity> create(JsbridgeModule module) {
    return new JsbridgeModule_ProvidejsBridgeActivityFactory(module);
  }

  /**
   * Proxies {@link JsbridgeModule#providejsBridgeActivity()}.
   */
  public static JsBridgeActivity proxyProvidejsBridgeActivity(JsbridgeModule instance) {
    // Unlike get, this path does no null check and returns whatever the module holds.
    return instance.providejsBridgeActivity();
  }
}
