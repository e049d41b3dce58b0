/*
 * Dagger factory for QRCodePresenter. Each get call pulls the current QRCodeActivity from the
 * provider and builds a new presenter; create is a static shortcut for the constructor.
 */
package com.galdelin.ntc.mvp.presenter;

import com.galdelin.ntc.ui.activity.QRCodeActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QRCodePresenter_Factory implements Factory<QRCodePresenter> {
  private final Provider<QRCodeActivity> activityProvider;

  public QRCodePresenter_Factory(Provider<QRCodeActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public QRCodePresenter get() {
    return new QRCodePresenter(activityProvider.get());
  }

  public static Factory<QRCodePresenter> create(Provider<QRCodeActivity> activityProvider) {
    return new QRCodePresenter_Factory(activityProvider);
  }
}
