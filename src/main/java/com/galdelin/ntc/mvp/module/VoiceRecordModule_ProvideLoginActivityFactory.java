package com.galdelin.ntc.mvp.module;

import com.galdelin.ntc.ui.activity.VoiceRecordActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for VoiceRecordActivity, named after the provider method provideLoginActivity.
 */
public final class VoiceRecordModule_ProvideLoginActivityFactory implements Factory<VoiceRecordActivity> {
  private final VoiceRecordModule module;

  public VoiceRecordModule_ProvideLoginActivityFactory(VoiceRecordModule module) {
    this.module = module;
  }

  @Override
  public VoiceRecordActivity get() {
    return Preconditions.checkNotNull(
        module.provideLoginActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VoiceRecordActivity> create(VoiceRecordModule module) {
    return new VoiceRecordModule_ProvideLoginActivityFactory(module);
  }

  /**
   * Proxies {@link VoiceRecordModule#provideLoginActivity()}.
   */
  public static VoiceRecordActivity proxyProvideLoginActivity(VoiceRecordModule instance) {
    return instance.provideLoginActivity();
  }
}
