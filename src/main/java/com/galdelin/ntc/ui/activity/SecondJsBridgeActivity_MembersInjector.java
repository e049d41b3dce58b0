/*
 * Dagger injector that sets SecondJsBridgeActivity.jsBridgePresenter from a provider.
 * injectMembers throws a NullPointerException for a null activity. The static
 * injectJsBridgePresenter does the same assignment with no null check.
 */
package com.galdelin.ntc.ui.activity;

import com.galdelin.ntc.mvp.presenter.SecondJsBridgePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SecondJsBridgeActivity_MembersInjector implements MembersInjector<SecondJsBridgeActivity> {
  private final Provider<SecondJsBridgePresenter> jsBridgePresenterProvider;

  public SecondJsBridgeActivity_MembersInjector(Provider<SecondJsBridgePresenter> jsBridgePresenterProvider) {
    this.jsBridgePresenterProvider = jsBridgePresenterProvider;
  }

  public static MembersInjector<SecondJsBridgeActivity> create(Provider<SecondJsBridgePresenter> jsBridgePresenterProvider) {
    return new SecondJsBridgeActivity_MembersInjector(jsBridgePresenterProvider);
  }

  @Override
  public void injectMembers(SecondJsBridgeActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is queried on every call, so repeated injection replaces the field with
    // whatever get() returns at that time.
    instance.jsBridgePresenter = jsBridgePresenterProvider.get();
  }

  public static void injectJsBridgePresenter(SecondJsBridgeActivity instance, Provider<SecondJsBridgePresenter> jsBridgePresenterProvider) {
    instance.jsBridgePresenter = jsBridgePresenterProvider.get();
  }
}
