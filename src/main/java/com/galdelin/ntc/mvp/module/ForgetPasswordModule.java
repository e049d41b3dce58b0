/*
 * Dagger module that binds ForgetPasswordActivity to the one instance handed to its constructor,
 * so anything depending on that type receives that instance.
 */
package com.galdelin.ntc.mvp.module;

import com.galdelin.ntc.ui.activity.ForgetPasswordActivity;

import dagger.Module;
import dagger.Provides;

/**
 * ForgetPasswordModule
 *
 */

@Module
public class ForgetPasswordModule {

    private ForgetPasswordActivity activity;

    public ForgetPasswordModule(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the stored reference on every call, so each request yields the same object.
     */
    @Provides
    ForgetPasswordActivity provideForgetPasswordActivity(){
        return activity;
    }
}
