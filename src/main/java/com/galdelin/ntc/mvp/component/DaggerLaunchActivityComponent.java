package com.galdelin.ntc.mvp.component;

import com.galdelin.ntc.LaunchActivity;
import com.galdelin.ntc.LaunchActivity_MembersInjector;
import com.galdelin.ntc.mvp.module.LaunchActivityMoudule;
import com.galdelin.ntc.mvp.module.LaunchActivityMoudule_ProvideTrailActivityFactory;
import com.galdelin.ntc.mvp.presenter.LaunchPresenter;
import com.galdelin.ntc.mvp.presenter.LaunchPresenter_Factory;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires LaunchActivity to LaunchPresenter; the activity itself comes from LaunchActivityMoudule
 * through provideTrailActivityProvider.
 */
public final class DaggerLaunchActivityComponent implements LaunchActivityComponent {
  private Provider<LaunchActivity> provideTrailActivityProvider;

  private Provider<LaunchPresenter> launchPresenterProvider;

  private MembersInjector<LaunchActivity> launchActivityMembersInjector;

  private DaggerLaunchActivityComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Steps run in dependency order: module factory, then presenter factory, then members injector
   * built on the presenter provider.
   */
  private void initialize(final Builder builder) {  
    this.provideTrailActivityProvider = LaunchActivityMoudule_ProvideTrailActivityFactory.create(builder.launchActivityMoudule);
    this.launchPresenterProvider = LaunchPresenter_Factory.create(provideTrailActivityProvider);
    this.launchActivityMembersInjector = LaunchActivity_MembersInjector.create(launchPresenterProvider);
  }

  @Override
  public void inject(LaunchActivity launchActivity) {  
    launchActivityMembersInjector.injectMembers(launchActivity);
  }

  public static final class Builder {
    private LaunchActivityMoudule launchActivityMoudule;
    
    private Builder() {  
    }
    
    public LaunchActivityComponent build() {  
      // The module must be supplied explicitly because it holds the activity this graph provides.
      if (launchActivityMoudule == null) {
        throw new IllegalStateException(LaunchActivityMoudule.class.getCanonicalName() + " must be set");
      }
      return new DaggerLaunchActivityComponent(this);
    }
    
    public Builder launchActivityMoudule(LaunchActivityMoudule launchActivityMoudule) {  
      // A null module is rejected here, so a later build cannot receive one.
      this.launchActivityMoudule = Preconditions.checkNotNull(launchActivityMoudule);
      return this;
    }
  }
}
