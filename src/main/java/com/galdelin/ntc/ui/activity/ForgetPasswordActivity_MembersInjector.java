/*
 * Sets the presenter field of a ForgetPasswordActivity from a provider, either through an instance
 * built by create or through the static injectPresenter.
 */
package com.galdelin.ntc.ui.activity;

import com.galdelin.ntc.mvp.presenter.ForgetPasswordPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgetPasswordActivity_MembersInjector implements MembersInjector<ForgetPasswordActivity> {
  private final Provider<ForgetPasswordPresenter> presenterProvider;

  public ForgetPasswordActivity_MembersInjector(Provider<ForgetPasswordPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ForgetPasswordActivity> create(Provider<ForgetPasswordPresenter> presenterProvider) {
    return new ForgetPasswordActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ForgetPasswordActivity instance) {
    // A null target fails at once with an explicit message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every call, so whether activities share a presenter depends on how
    // the provider is set up.
    instance.presenter = presenterProvider.get();
  }

  /**
   * Does the same assignment as injectMembers but without the null check.
   */
  public static void injectPresenter(ForgetPasswordActivity instance, Provider<ForgetPasswordPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
