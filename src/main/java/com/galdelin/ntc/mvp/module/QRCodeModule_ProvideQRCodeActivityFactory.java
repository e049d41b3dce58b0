/*
 * Factory that supplies QRCodeActivity through a held QRCodeModule. Get calls
 * provideQRCodeActivity and rejects null; the static proxy calls the same method without that
 * check.
 */
package com.galdelin.ntc.mvp.module;

import com.galdelin.ntc.ui.activity.QRCodeActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class QRCodeModule_ProvideQRCodeActivityFactory implements Factory<QRCodeActivity> {
  private final QRCodeModule module;

  public QRCodeModule_ProvideQRCodeActivityFactory(QRCodeModule module) {
    this.module = module;
  }

  @Override
  public QRCodeActivity get() {
    // Throws NullPointerException with this message if the module was built with a null activity.
    return Preconditions.checkNotNull(
        module.provideQRCodeActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QRCodeActivity> create(QRCodeModule module) {
    return new QRCodeModule_ProvideQRCodeActivityFactory(module);
  }

  /**
   * Proxies {@link QRCodeModule#provideQRCodeActivity()}.
   */
  public static QRCodeActivity proxyProvideQRCodeActivity(QRCodeModule instance) {
    return instance.provideQRCodeActivity();
  }
}
