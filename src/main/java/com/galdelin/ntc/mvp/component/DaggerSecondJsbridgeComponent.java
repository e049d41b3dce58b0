/*
 * Hands SecondJsBridgeActivity a SecondJsBridgePresenter through the same three-step chain used
 * for JsBridgeActivity, but with its own module, presenter and activity types. The Builder must
 * receive a SecondJsbridgeModule. initialize turns it into an activity provider, then a presenter
 * provider, then a members injector, and inject applies that injector to the activity it is given.
 */
package com.galdelin.ntc.mvp.component;

import com.galdelin.ntc.mvp.module.SecondJsbridgeModule;
import com.galdelin.ntc.mvp.module.SecondJsbridgeModule_ProvidejsBridgeActivityFactory;
import com.galdelin.ntc.mvp.presenter.SecondJsBridgePresenter;
import com.galdelin.ntc.mvp.presenter.SecondJsBridgePresenter_Factory;
import com.galdelin.ntc.ui.activity.SecondJsBridgeActivity;
import com.galdelin.ntc.ui.activity.SecondJsBridgeActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSecondJsbridgeComponent implements SecondJsbridgeComponent {
  /**
   * The field name drops the Second prefix, but the field is filled by the factory for
   * SecondJsbridgeModule and holds SecondJsBridgeActivity, not JsBridgeActivity.
   */
  private Provider<SecondJsBridgeActivity> providejsBridgeActivityProvider;

  private Provider<SecondJsBridgePresenter> secondJsBridgePresenterProvider;

  private MembersInjector<SecondJsBridgeActivity> secondJsBridgeActivityMembersInjector;

  private DaggerSecondJsbridgeComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.providejsBridgeActivityProvider =
        SecondJsbridgeModule_ProvidejsBridgeActivityFactory.create(
            builder.secondJsbridgeModule);

    this.secondJsBridgePresenterProvider =
        SecondJsBridgePresenter_Factory.create(providejsBridgeActivityProvider);

    this.secondJsBridgeActivityMembersInjector =
        SecondJsBridgeActivity_MembersInjector.create(secondJsBridgePresenterProvider);
  }

  @Override
  public void inject(SecondJsBridgeActivity secondJsBridgeActivity) {
    secondJsBridgeActivityMembersInjector.injectMembers(secondJsBridgeActivity);
  }

  public static final class Builder {
    private SecondJsbridgeModule secondJsbridgeModule;

    private Builder() {}

    public SecondJsbridgeComponent build() {
      // The check is needed here because calling the module setter is optional; a null passed to
      // the setter is rejected there instead.
      if (secondJsbridgeModule == null) {
        throw new IllegalStateException(
            SecondJsbridgeModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerSecondJsbridgeComponent(this);
    }

    public Builder secondJsbridgeModule(SecondJsbridgeModule secondJsbridgeModule) {
      this.secondJsbridgeModule = Preconditions.checkNotNull(secondJsbridgeModule);
      return this;
    }
  }
}
