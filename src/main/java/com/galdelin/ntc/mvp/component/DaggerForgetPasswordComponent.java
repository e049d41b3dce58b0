/*
 * Builds the injection graph that gives ForgetPasswordActivity its ForgetPasswordPresenter. The
 * Builder collects a required ForgetPasswordModule, and build creates the component. The
 * constructor's initialize then chains three objects: a provider of the activity taken from the
 * module, a presenter provider fed by that activity provider, and a members injector fed by the
 * presenter provider. Calls must go in this order: builder, forgetPasswordModule, build, then
 * inject with the activity instance.
 */
package com.galdelin.ntc.mvp.component;

import com.galdelin.ntc.mvp.module.ForgetPasswordModule;
import com.galdelin.ntc.mvp.module.ForgetPasswordModule_ProvideForgetPasswordActivityFactory;
import com.galdelin.ntc.mvp.presenter.ForgetPasswordPresenter;
import com.galdelin.ntc.mvp.presenter.ForgetPasswordPresenter_Factory;
import com.galdelin.ntc.ui.activity.ForgetPasswordActivity;
import com.galdelin.ntc.ui.activity.ForgetPasswordActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerForgetPasswordComponent implements ForgetPasswordComponent {
  private Provider<ForgetPasswordActivity> provideForgetPasswordActivityProvider;

  private Provider<ForgetPasswordPresenter> forgetPasswordPresenterProvider;

  private MembersInjector<ForgetPasswordActivity> forgetPasswordActivityMembersInjector;

  private DaggerForgetPasswordComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    // Order matters here: each field is built from the one set on the line above, so moving a line
    // down would pass a null provider to the next create call.
    this.provideForgetPasswordActivityProvider = ForgetPasswordModule_ProvideForgetPasswordActivityFactory.create(builder.forgetPasswordModule);
    this.forgetPasswordPresenterProvider = ForgetPasswordPresenter_Factory.create(provideForgetPasswordActivityProvider);
    this.forgetPasswordActivityMembersInjector = ForgetPasswordActivity_MembersInjector.create(forgetPasswordPresenterProvider);
  }

  @Override
  public void inject(ForgetPasswordActivity forgetPasswordActivity) {  
    forgetPasswordActivityMembersInjector.injectMembers(forgetPasswordActivity);
  }

  public static final class Builder {
    private ForgetPasswordModule forgetPasswordModule;
    
    private Builder() {  
    }
    
    public ForgetPasswordComponent build() {  
      // A missing module is caught here rather than later in inject, so build fails at once, with
      // the module's full class name in the message.
      if (forgetPasswordModule == null) {
        throw new IllegalStateException(ForgetPasswordModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerForgetPasswordComponent(this);
    }
    
    public Builder forgetPasswordModule(ForgetPasswordModule forgetPasswordModule) {  
      this.forgetPasswordModule = Preconditions.checkNotNull(forgetPasswordModule);
      return this;
    }
  }
}
