/*
 * Lets VoiceRecordActivity obtain its VoiceRecordPresenter by calling inject on a built component.
 * The module setter and build must both run first. build throws IllegalStateException when no
 * module was set, and the setter throws on null, so a component never exists without a module.
 * initialize runs once from the constructor and fixes the providers for the component's lifetime.
 */
package com.galdelin.ntc.mvp.component;

import com.galdelin.ntc.mvp.module.VoiceRecordModule;
import com.galdelin.ntc.mvp.module.VoiceRecordModule_ProvideVoiceRecordActivityFactory;
import com.galdelin.ntc.mvp.presenter.VoiceRecordPresenter;
import com.galdelin.ntc.mvp.presenter.VoiceRecordPresenter_Factory;
import com.galdelin.ntc.ui.activity.VoiceRecordActivity;
import com.galdelin.ntc.ui.activity.VoiceRecordActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires VoiceRecordActivity to VoiceRecordPresenter; the activity comes from VoiceRecordModule
 * through provideVoiceRecordActivityProvider.
 */
public final class DaggerVoiceRecordComponent implements VoiceRecordComponent {
  private Provider<VoiceRecordActivity> provideVoiceRecordActivityProvider;

  private Provider<VoiceRecordPresenter> voiceRecordPresenterProvider;

  private MembersInjector<VoiceRecordActivity> voiceRecordActivityMembersInjector;

  private DaggerVoiceRecordComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    this.provideVoiceRecordActivityProvider = VoiceRecordModule_ProvideVoiceRecordActivityFactory.create(builder.voiceRecordModule);
    // The presenter depends on the activity provider, not on a concrete activity, so initialize
    // must set provideVoiceRecordActivityProvider before this line reads it.
    this.voiceRecordPresenterProvider = VoiceRecordPresenter_Factory.create(provideVoiceRecordActivityProvider);
    this.voiceRecordActivityMembersInjector = VoiceRecordActivity_MembersInjector.create(voiceRecordPresenterProvider);
  }

  @Override
  public void inject(VoiceRecordActivity voiceRecordActivity) {  
    // Delegates entirely to the members injector built in initialize; this method adds no checks
    // of its own.
    voiceRecordActivityMembersInjector.injectMembers(voiceRecordActivity);
  }

  public static final class Builder {
    private VoiceRecordModule voiceRecordModule;
    
    private Builder() {  
    }
    
    public VoiceRecordComponent build() {  
      if (voiceRecordModule == null) {
        throw new IllegalStateException(VoiceRecordModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerVoiceRecordComponent(this);
    }
    
    public Builder voiceRecordModule(VoiceRecordModule voiceRecordModule) {  
      this.voiceRecordModule = Preconditions.checkNotNull(voiceRecordModule);
      return this;
    }
  }
}
