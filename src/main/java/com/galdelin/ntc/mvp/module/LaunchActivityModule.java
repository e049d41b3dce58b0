/*
 * Dagger module that binds LaunchActivity to the instance passed to its constructor, so injected
 * dependents of that type receive that same activity.
 */
package com.galdelin.ntc.mvp.module;

import com.galdelin.ntc.LaunchActivity;

import dagger.Module;
import dagger.Provides;

/**
 * LaunchActivityModule
 *
 */

@Module
public class LaunchActivityModule {

    /**
     * Activity given at construction and returned by provideLaunchActivity.
     */
    private LaunchActivity launchActivity;

    public LaunchActivityModule(LaunchActivity  launchActivity) {
        this.launchActivity = launchActivity;
    }

    /**
     * Hands back the constructor argument unchanged on every call; no copy is made.
     */
    @Provides
    LaunchActivity provideLaunchActivity() {
        return launchActivity;
    }
}
