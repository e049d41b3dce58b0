/*
 * Lets LaunchActivity receive its LaunchPresenter through inject. Setup runs once: the Builder
 * must be given a non-null LaunchActivityModule, build checks for it and calls the private
 * constructor, and initialize stores three linked objects. inject then uses those objects without
 * rebuilding them. One built component can inject more than one LaunchActivity instance, because
 * inject keeps no state of its own.
 */
package com.galdelin.ntc.mvp.component;

import com.galdelin.ntc.LaunchActivity;
import com.galdelin.ntc.LaunchActivity_MembersInjector;
import com.galdelin.ntc.mvp.module.LaunchActivityModule;
import com.galdelin.ntc.mvp.module.LaunchActivityModule_ProvideLaunchActivityFactory;
import com.galdelin.ntc.mvp.presenter.LaunchPresenter;
import com.galdelin.ntc.mvp.presenter.LaunchPresenter_Factory;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires LaunchActivity to LaunchPresenter; the activity itself comes from LaunchActivityModule
 * through provideLaunchActivityProvider.
 */
public final class DaggerLaunchActivityComponent implements LaunchActivityComponent {
  private Provider<LaunchActivity> provideLaunchActivityProvider;

  private Provider<LaunchPresenter> launchPresenterProvider;

  private MembersInjector<LaunchActivity> launchActivityMembersInjector;

  private DaggerLaunchActivityComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    this.provideLaunchActivityProvider = LaunchActivityModule_ProvideLaunchActivityFactory.create(builder.launchActivityModule);
    // The presenter factory is given the activity provider, so the presenter is built around
    // whatever activity LaunchActivityModule returns, which is not necessarily the instance passed
    // to inject.
    this.launchPresenterProvider = LaunchPresenter_Factory.create(provideLaunchActivityProvider);
    this.launchActivityMembersInjector = LaunchActivity_MembersInjector.create(launchPresenterProvider);
  }

  @Override
  public void inject(LaunchActivity launchActivity) {  
    launchActivityMembersInjector.injectMembers(launchActivity);
  }

  public static final class Builder {
    private LaunchActivityModule launchActivityModule;
    
    private Builder() {  
    }
    
    /**
     * Without this check the constructor would pass a null module to the activity factory; here
     * the failure names LaunchActivityModule instead.
     */
    public LaunchActivityComponent build() {  
      if (launchActivityModule == null) {
        throw new IllegalStateException(LaunchActivityModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerLaunchActivityComponent(this);
    }
    
    public Builder launchActivityModule(LaunchActivityModule launchActivityModule) {  
      this.launchActivityModule = Preconditions.checkNotNull(launchActivityModule);
      return this;
    }
  }
}
