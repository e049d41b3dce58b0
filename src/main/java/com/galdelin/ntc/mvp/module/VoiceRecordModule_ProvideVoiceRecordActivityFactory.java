/*
 * Supplies VoiceRecordActivity to the injection graph by calling VoiceRecordModule's provider each
 * time get runs, so the module decides which instance is returned. create wraps a module in a new
 * factory. get fails with a NullPointerException when the module returns null, and the static
 * proxy passes the module's result through without that check.
 */
package com.galdelin.ntc.mvp.module;

import com.galdelin.ntc.ui.activity.VoiceRecordActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for VoiceRecordActivity, named after the provider method provideVoiceRecordActivity.
 */
public final class VoiceRecordModule_ProvideVoiceRecordActivityFactory implements Factory<VoiceRecordActivity> {
  private final VoiceRecordModule module;

  public VoiceRecordModule_ProvideVoiceRecordActivityFactory(VoiceRecordModule module) {
    this.module = module;
  }

  @Override
  public VoiceRecordActivity get() {
    return Preconditions.checkNotNull(
        module.provideVoiceRecordActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VoiceRecordActivity> create(VoiceRecordModule module) {
    return new VoiceRecordModule_ProvideVoiceRecordActivityFactory(module);
  }

  /**
   * Proxies {@link VoiceRecordModule#provideVoiceRecordActivity()}.
   */
  public static VoiceRecordActivity proxyProvideVoiceRecordActivity(VoiceRecordModule instance) {
    return instance.provideVoiceRecordActivity();
  }
}
