/*
 * Dagger component over LaunchActivityModule whose inject fills a LaunchActivity's @Inject
 * members; its builder must be given that module instance.
 */
package com.galdelin.ntc.mvp.component;

import com.galdelin.ntc.LaunchActivity;
import com.galdelin.ntc.mvp.module.LaunchActivityModule;

import dagger.Component;

/**
 * Activity 启动页 MVP
 *
 */

@Component(modules = LaunchActivityModule.class)
public interface LaunchActivityComponent {
    void inject(LaunchActivity launchActivity);
}
