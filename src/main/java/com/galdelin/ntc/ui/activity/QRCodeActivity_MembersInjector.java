/*
 * Dagger injector that fills QRCodeActivity.presenter from a provider.
 */
package com.galdelin.ntc.ui.activity;

import com.galdelin.ntc.mvp.presenter.QRCodePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QRCodeActivity_MembersInjector implements MembersInjector<QRCodeActivity> {
  private final Provider<QRCodePresenter> presenterProvider;

  public QRCodeActivity_MembersInjector(Provider<QRCodePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<QRCodeActivity> create(Provider<QRCodePresenter> presenterProvider) {
    return new QRCodeActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(QRCodeActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection; whether it returns the same presenter each time depends
    // on the provider.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(QRCodeActivity instance, Provider<QRCodePresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
