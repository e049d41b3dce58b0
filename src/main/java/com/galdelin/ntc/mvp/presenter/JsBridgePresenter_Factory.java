/*
 * Dagger factory for the web-bridge presenter: each get() builds a new presenter around the
 * activity its provider returns at that moment, and create() wraps a given provider in a new
 * factory.
 */
package com.galdelin.ntc.mvp.presenter;

import com.galdelin.ntc.ui.activity.JsBridgeActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JsBridgePresenter_Factory implements Factory<JsBridgePresenter> {
  private final Provider<JsBridgeActivity> jsBridgeActivityProvider;

  public JsBridgePresenter_Factory(Provider<JsBridgeActivity> jsBridgeActivityProvider) {
    this.jsBridgeActivityProvider = jsBridgeActivityProvider;
  }

  @Override
  public JsBridgePresenter get() {
    return new JsBridgePresenter(jsBridgeActivityProvider.get());
  }

  public static Factory<JsBridgePresenter> create(
      Provider<JsBridgeActivity> jsBridgeActivityProvider) {
    return new JsBridgePresenter_Factory(jsBridgeActivityProvider);
  }
}
