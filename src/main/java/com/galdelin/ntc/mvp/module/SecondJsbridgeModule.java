/*
 * Dagger module binding SecondJsBridgeActivity to the instance given at construction. Its provide
 * method shares its name with the one in JsbridgeModule but returns the second activity type.
 */
package com.galdelin.ntc.mvp.module;

import com.galdelin.ntc.ui.activity.SecondJsBridgeActivity;

import dagger.Module;
import dagger.Provides;

/**
 * SecondJsbridgeModule
 *
 */

@Module
public class SecondJsbridgeModule {

    private SecondJsBridgeActivity jsBridgeActivity;

    public SecondJsbridgeModule(SecondJsBridgeActivity jsBridgeActivity) {
        this.jsBridgeActivity = jsBridgeActivity;
    }

    @Provides
    SecondJsBridgeActivity providejsBridgeActivity(){
        return jsBridgeActivity;
    }
}
