/*
 * Dagger member injector that fills LaunchActivity's @Inject presenter field from a Provider.
 * injectMembers rejects a null activity first; the static injectPresenter does not. It assigns the
 * package-visible field directly, so that field cannot be private.
 */
package com.galdelin.ntc;

import com.galdelin.ntc.mvp.presenter.LaunchPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LaunchActivity_MembersInjector implements MembersInjector<LaunchActivity> {
  private final Provider<LaunchPresenter> presenterProvider;

  public LaunchActivity_MembersInjector(Provider<LaunchPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<LaunchActivity> create(
      Provider<LaunchPresenter> presenterProvider) {
    return new LaunchActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(LaunchActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() anew, and the provider's scope decides whether that yields a new
    // presenter or a shared one.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(LaunchActivity instance,
      Provider<LaunchPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
