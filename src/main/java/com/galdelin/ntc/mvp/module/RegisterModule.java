/*
 * Dagger module that binds CodeRegisterActivity to the instance passed to its constructor, so
 * every request for that type gets the same activity.
 */
package com.galdelin.ntc.mvp.module;

import com.galdelin.ntc.ui.activity.CodeRegisterActivity;

import dagger.Module;
import dagger.Provides;

/**
 * RegisterModule
 *
 */

@Module
public class RegisterModule {

    private CodeRegisterActivity registerActivity;

    public RegisterModule(CodeRegisterActivity registerActivity) {
        this.registerActivity = registerActivity;
    }

    /**
     * Returns the stored reference unchanged, including null if null was passed in.
     */
    @Provides
    CodeRegisterActivity provideCodeRegisterActivity(){
        return registerActivity;
    }
}
