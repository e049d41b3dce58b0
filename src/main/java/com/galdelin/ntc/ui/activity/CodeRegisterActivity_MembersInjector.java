/*
 * Supplies CodeRegisterActivity's package-private presenter field, which is why this injector
 * lives in the same package. injectMembers rejects a null activity and then asks the provider for
 * a presenter on each call. The static injectPresenter does the same assignment without the null
 * check.
 */
package com.galdelin.ntc.ui.activity;

import com.galdelin.ntc.mvp.presenter.RegisterPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CodeRegisterActivity_MembersInjector  implements MembersInjector<CodeRegisterActivity> {
  private final Provider<RegisterPresenter> presenterProvider;

  public CodeRegisterActivity_MembersInjector(Provider<RegisterPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CodeRegisterActivity> create(Provider<RegisterPresenter> presenterProvider) {
      return new CodeRegisterActivity_MembersInjector(presenterProvider); 
  }

  @Override
  public void injectMembers(CodeRegisterActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(CodeRegisterActivity instance, Provider<RegisterPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
