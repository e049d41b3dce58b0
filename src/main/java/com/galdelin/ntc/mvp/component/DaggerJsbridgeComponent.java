/*
 * Connects JsBridgeActivity to a JsBridgePresenter. A JsbridgeModule set on the Builder yields a
 * provider of the activity, that provider feeds the presenter factory, and the presenter provider
 * feeds the members injector that inject uses. Callers must set the module before build, then call
 * inject on the activity so it receives its members.
 */
package com.galdelin.ntc.mvp.component;

import com.galdelin.ntc.mvp.module.JsbridgeModule;
import com.galdelin.ntc.mvp.module.JsbridgeModule_ProvidejsBridgeActivityFactory;
import com.galdelin.ntc.mvp.presenter.JsBridgePresenter;
import com.galdelin.ntc.mvp.presenter.JsBridgePresenter_Factory;
import com.galdelin.ntc.ui.activity.JsBridgeActivity;
import com.galdelin.ntc.ui.activity.JsBridgeActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerJsbridgeComponent implements JsbridgeComponent {
  private Provider<JsBridgeActivity> providejsBridgeActivityProvider;

  private Provider<JsBridgePresenter> jsBridgePresenterProvider;

  private MembersInjector<JsBridgeActivity> jsBridgeActivityMembersInjector;

  private DaggerJsbridgeComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    this.providejsBridgeActivityProvider = JsbridgeModule_ProvidejsBridgeActivityFactory.create(builder.jsbridgeModule);
    this.jsBridgePresenterProvider = JsBridgePresenter_Factory.create(providejsBridgeActivityProvider);
    // The injector holds only the presenter provider, so the presenter is obtained when
    // injectMembers runs, not when the component is built.
    this.jsBridgeActivityMembersInjector = JsBridgeActivity_MembersInjector.create(jsBridgePresenterProvider);
  }

  @Override
  public void inject(JsBridgeActivity jsBridgeActivity) {  
    jsBridgeActivityMembersInjector.injectMembers(jsBridgeActivity);
  }

  public static final class Builder {
    private JsbridgeModule jsbridgeModule;
    
    private Builder() {  
    }
    
    public JsbridgeComponent build() {  
      if (jsbridgeModule == null) {
        throw new IllegalStateException(JsbridgeModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerJsbridgeComponent(this);
    }
    
    public Builder jsbridgeModule(JsbridgeModule jsbridgeModule) {  
      // Preconditions.checkNotNull rejects a null module at once with a NullPointerException, so
      // the null check in build fires only when this setter was never called.
      this.jsbridgeModule = Preconditions.checkNotNull(jsbridgeModule);
      return this;
    }
  }
}
