/*
 * Builds the injection graph for the login screen. The Builder collects the required LoginModule.
 * Construction then chains three pieces: the module's activity provider feeds the presenter
 * factory, which feeds the members injector. inject fills the activity's injected members from
 * that chain, so the presenter it receives is made from whatever activity the module returns.
 */
package com.galdelin.ntc.mvp.component;

import com.galdelin.ntc.mvp.module.LoginModule;
import com.galdelin.ntc.mvp.module.LoginModule_ProvideLoginActivityFactory;
import com.galdelin.ntc.mvp.presenter.LoginPresenter;
import com.galdelin.ntc.mvp.presenter.LoginPresenter_Factory;
import com.galdelin.ntc.ui.activity.LoginActivity;
import com.galdelin.ntc.ui.activity.LoginActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires LoginActivity to LoginPresenter; the activity itself comes from LoginModule through
 * provideLoginActivityProvider.
 */
public final class DaggerLoginComponent implements LoginComponent {
  private Provider<LoginActivity> provideLoginActivityProvider;

  private Provider<LoginPresenter> loginPresenterProvider;

  private MembersInjector<LoginActivity> loginActivityMembersInjector;

  private DaggerLoginComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Each line uses the provider made on the line before, so the order can't change without passing
   * a null into a factory.
   */
  private void initialize(final Builder builder) {  
    this.provideLoginActivityProvider = LoginModule_ProvideLoginActivityFactory.create(builder.loginModule);
    this.loginPresenterProvider = LoginPresenter_Factory.create(provideLoginActivityProvider);
    this.loginActivityMembersInjector = LoginActivity_MembersInjector.create(loginPresenterProvider);
  }

  @Override
  public void inject(LoginActivity loginActivity) {  
    // Only the argument's injected members are set; the presenter inside was built from the
    // activity LoginModule returns, not from this argument.
    loginActivityMembersInjector.injectMembers(loginActivity);
  }

  public static final class Builder {
    private LoginModule loginModule;
    
    private Builder() {  
    }
    
    public LoginComponent build() {  
      if (loginModule == null) {
        // A builder whose loginModule setter was never called fails here, naming the module's
        // class in the message.
        throw new IllegalStateException(LoginModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerLoginComponent(this);
    }
    
    public Builder loginModule(LoginModule loginModule) {  
      // A null module is refused at once with a NullPointerException, so build's check only
      // catches the setter never being called.
      this.loginModule = Preconditions.checkNotNull(loginModule);
      return this;
    }
  }
}
