/*
 * Gives CodeRegisterActivity its RegisterPresenter. A RegisterModule must be handed to the
 * Builder, after which build constructs the component. initialize then links three objects in a
 * fixed order: an activity provider from the module, a presenter provider built on it, and a
 * members injector built on that. Callers then pass the activity to inject. The component, module
 * and presenter are named Register, while the activity is named CodeRegisterActivity.
 */
package com.galdelin.ntc.mvp.component;

import com.galdelin.ntc.mvp.module.RegisterModule;
import com.galdelin.ntc.mvp.module.RegisterModule_ProvideCodeRegisterActivityFactory;
import com.galdelin.ntc.mvp.presenter.RegisterPresenter;
import com.galdelin.ntc.mvp.presenter.RegisterPresenter_Factory;
import com.galdelin.ntc.ui.activity.CodeRegisterActivity;
import com.galdelin.ntc.ui.activity.CodeRegisterActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires CodeRegisterActivity to RegisterPresenter; the activity is supplied by RegisterModule
 * through provideCodeRegisterActivityProvider.
 */
public final class DaggerRegisterComponent implements RegisterComponent {
  private Provider<CodeRegisterActivity> provideCodeRegisterActivityProvider;

  private Provider<RegisterPresenter> registerPresenterProvider;

  private MembersInjector<CodeRegisterActivity> codeRegisterActivityMembersInjector;

  private DaggerRegisterComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    // builder.registerModule is read only here, so the module is handed to the factory once, and
    // setting a different module on the Builder afterwards does not reach this component.
    this.provideCodeRegisterActivityProvider = RegisterModule_ProvideCodeRegisterActivityFactory.create(builder.registerModule);
    this.registerPresenterProvider = RegisterPresenter_Factory.create(provideCodeRegisterActivityProvider);
    this.codeRegisterActivityMembersInjector = CodeRegisterActivity_MembersInjector.create(registerPresenterProvider);
  }

  @Override
  public void inject(CodeRegisterActivity codeRegisterActivity) {  
    codeRegisterActivityMembersInjector.injectMembers(codeRegisterActivity);
  }

  public static final class Builder {
    private RegisterModule registerModule;
    
    private Builder() {  
    }
    
    public RegisterComponent build() {  
      if (registerModule == null) {
        throw new IllegalStateException(RegisterModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerRegisterComponent(this);
    }
    
    public Builder registerModule(RegisterModule registerModule) {  
      this.registerModule = Preconditions.checkNotNull(registerModule);
      return this;
    }
  }
}
