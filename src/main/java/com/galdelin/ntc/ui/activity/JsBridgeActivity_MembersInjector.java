/*
 * Fills JsBridgeActivity's jsBridgePresenter field from a provider, either through an instance
 * made by create or through the static injectJsBridgePresenter helper.
 */
package com.galdelin.ntc.ui.activity;

import com.galdelin.ntc.mvp.presenter.JsBridgePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JsBridgeActivity_MembersInjector implements MembersInjector<JsBridgeActivity> {
  private final Provider<JsBridgePresenter> jsBridgePresenterProvider;

  public JsBridgeActivity_MembersInjector(Provider<JsBridgePresenter> jsBridgePresenterProvider) {
    this.jsBridgePresenterProvider = jsBridgePresenterProvider;
  }

  public static MembersInjector<JsBridgeActivity> create(
      Provider<JsBridgePresenter> jsBridgePresenterProvider) {
    return new JsBridgeActivity_MembersInjector(jsBridgePresenterProvider);
  }

  @Override
  public void injectMembers(JsBridgeActivity instance) {
    // Rejects a null activity up front with an explicit message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A fresh get() is made per injection; whether one presenter is shared depends on how the
    // provider is scoped.
    instance.jsBridgePresenter = jsBridgePresenterProvider.get();
  }

  /**
   * Performs the same assignment but skips the null check, so a null instance fails only at the
   * assignment.
   */
  public static void injectJsBridgePresenter(JsBridgeActivity instance,
      Provider<JsBridgePresenter> jsBridgePresenterProvider) {
    instance.jsBridgePresenter = jsBridgePresenterProvider.get();
  }
}
