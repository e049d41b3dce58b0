/*
 * Builds the injection graph for MainActivity. The Builder must be given a MainModule before
 * build. initialize turns the module's activity provider into a MainPresenter factory and then
 * into a members injector. inject hands the activity its presenter through that chain, with the
 * presenter made from the activity MainModule returns.
 */
package com.galdelin.ntc.mvp.component;

import com.galdelin.ntc.MainActivity;
import com.galdelin.ntc.MainActivity_MembersInjector;
import com.galdelin.ntc.mvp.module.MainModule;
import com.galdelin.ntc.mvp.module.MainModule_ProvideMainActivityFactory;
import com.galdelin.ntc.mvp.presenter.MainPresenter;
import com.galdelin.ntc.mvp.presenter.MainPresenter_Factory;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires MainActivity to MainPresenter; the activity itself comes from MainModule through
 * provideMainActivityProvider.
 */
public final class DaggerMainComponent implements MainComponent {
  private Provider<MainActivity> provideMainActivityProvider;

  private Provider<MainPresenter> mainPresenterProvider;

  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private DaggerMainComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    // Each provider wraps the one above it, so these three assignments must keep this order.
    this.provideMainActivityProvider = MainModule_ProvideMainActivityFactory.create(builder.mainModule);
    this.mainPresenterProvider = MainPresenter_Factory.create(provideMainActivityProvider);
    this.mainActivityMembersInjector = MainActivity_MembersInjector.create(mainPresenterProvider);
  }

  @Override
  public void inject(MainActivity mainActivity) {  
    // The argument only receives members; the presenter's activity comes from MainModule, not from
    // this parameter.
    mainActivityMembersInjector.injectMembers(mainActivity);
  }

  public static final class Builder {
    private MainModule mainModule;
    
    private Builder() {  
    }
    
    public MainComponent build() {  
      if (mainModule == null) {
        // Calling build without mainModule throws IllegalStateException naming the module class,
        // rather than building a graph with a null source.
        throw new IllegalStateException(MainModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerMainComponent(this);
    }
    
    public Builder mainModule(MainModule mainModule) {  
      // checkNotNull throws NullPointerException for a null module, so the check in build only
      // catches a missing call.
      this.mainModule = Preconditions.checkNotNull(mainModule);
      return this;
    }
  }
}
