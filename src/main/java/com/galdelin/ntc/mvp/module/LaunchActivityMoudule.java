package com.galdelin.ntc.mvp.module;

import com.galdelin.ntc.LaunchActivity;

import dagger.Module;
import dagger.Provides;

/**
 * LaunchActivityMoudule
 *
 */

@Module
public class LaunchActivityMoudule {

    /**
     * Activity given at construction and returned by provideTrailActivity.
     */
    private LaunchActivity launchActivity;

    public LaunchActivityMoudule(LaunchActivity  launchActivity) {
        this.launchActivity = launchActivity;
    }

    @Provides
    LaunchActivity provideTrailActivity() {
        return launchActivity;
    }
}
