/*
 * Dagger member injector that fills MainActivity's @Inject presenter field from a Provider.
 * injectMembers rejects a null activity first; the static injectPresenter does not. It assigns the
 * package-visible field directly, so that field cannot be private.
 */
package com.galdelin.ntc;

import com.galdelin.ntc.mvp.presenter.MainPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<MainPresenter> presenterProvider;

  public MainActivity_MembersInjector(Provider<MainPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<MainPresenter> presenterProvider) {
    return new MainActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() anew, and the provider's scope decides whether that yields a new
    // presenter or a shared one.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(MainActivity instance,
      Provider<MainPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
