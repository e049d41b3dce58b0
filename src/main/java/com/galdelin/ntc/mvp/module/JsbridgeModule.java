/*
 * Dagger module binding JsBridgeActivity to the instance given at construction;
 * providejsBridgeActivity returns that same reference every time it is called.
 */
package com.galdelin.ntc.mvp.module;

import com.galdelin.ntc.ui.activity.JsBridgeActivity;

import dagger.Module;
import dagger.Provides;

/**
 * JsbridgeModule
 *
 */

@Module
public class JsbridgeModule {

    private JsBridgeActivity jsBridgeActivity;

    public JsbridgeModule(JsBridgeActivity jsBridgeActivity) {
        this.jsBridgeActivity = jsBridgeActivity;
    }

    @Provides
    JsBridgeActivity providejsBridgeActivity(){
        return jsBridgeActivity;
    }
}
