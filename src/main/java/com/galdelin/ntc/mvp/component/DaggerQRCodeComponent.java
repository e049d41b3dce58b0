/*
 * Supplies QRCodeActivity with a QRCodePresenter. The QRCodeModule given to the Builder is the
 * only input. initialize turns it into an activity provider, wraps that in a presenter provider,
 * and wraps that in a members injector, which inject runs against the activity passed in. build
 * refuses to run until the module is set.
 */
package com.galdelin.ntc.mvp.component;

import com.galdelin.ntc.mvp.module.QRCodeModule;
import com.galdelin.ntc.mvp.module.QRCodeModule_ProvideQRCodeActivityFactory;
import com.galdelin.ntc.mvp.presenter.QRCodePresenter;
import com.galdelin.ntc.mvp.presenter.QRCodePresenter_Factory;
import com.galdelin.ntc.ui.activity.QRCodeActivity;
import com.galdelin.ntc.ui.activity.QRCodeActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerQRCodeComponent implements QRCodeComponent {
  private Provider<QRCodeActivity> provideQRCodeActivityProvider;

  private Provider<QRCodePresenter> qRCodePresenterProvider;

  private MembersInjector<QRCodeActivity> qRCodeActivityMembersInjector;

  private DaggerQRCodeComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    this.provideQRCodeActivityProvider = QRCodeModule_ProvideQRCodeActivityFactory.create(builder.qRCodeModule);
    this.qRCodePresenterProvider = QRCodePresenter_Factory.create(provideQRCodeActivityProvider);
    // This is the only field that inject reads; the two providers above are kept only to build it.
    this.qRCodeActivityMembersInjector = QRCodeActivity_MembersInjector.create(qRCodePresenterProvider);
  }

  @Override
  public void inject(QRCodeActivity qRCodeActivity) {  
    qRCodeActivityMembersInjector.injectMembers(qRCodeActivity);
  }

  public static final class Builder {
    private QRCodeModule qRCodeModule;
    
    private Builder() {  
    }
    
    public QRCodeComponent build() {  
      if (qRCodeModule == null) {
        throw new IllegalStateException(QRCodeModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerQRCodeComponent(this);
    }
    
    /**
     * Returning this allows chaining, for example builder().qRCodeModule(module).build(); a null
     * argument throws at once.
     */
    public Builder qRCodeModule(QRCodeModule qRCodeModule) {  
      this.qRCodeModule = Preconditions.checkNotNull(qRCodeModule);
      return this;
    }
  }
}
