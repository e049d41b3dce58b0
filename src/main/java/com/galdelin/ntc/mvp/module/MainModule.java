/*
 * Dagger module binding MainActivity to the instance given at construction; provideMainActivity
 * returns that same reference.
 */
package com.galdelin.ntc.mvp.module;

import com.galdelin.ntc.MainActivity;

import dagger.Module;
import dagger.Provides;

/**
 * MainModule
 *
 */

@Module
public class MainModule {

    private MainActivity activity;

    public MainModule(MainActivity activity) {
        this.activity = activity;
    }

    @Provides
    MainActivity provideMainActivity(){
        return activity;
    }
}
