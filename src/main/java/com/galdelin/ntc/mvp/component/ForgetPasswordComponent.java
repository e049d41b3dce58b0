/*
 * Declares the injection entry point for ForgetPasswordActivity, backed by ForgetPasswordModule
 * and implemented by DaggerForgetPasswordComponent.
 */
package com.galdelin.ntc.mvp.component;

import com.galdelin.ntc.mvp.module.ForgetPasswordModule;
import com.galdelin.ntc.ui.activity.ForgetPasswordActivity;

import dagger.Component;

@Component(modules = {ForgetPasswordModule.class})
public interface ForgetPasswordComponent {

    void inject(ForgetPasswordActivity mActivity);

}
