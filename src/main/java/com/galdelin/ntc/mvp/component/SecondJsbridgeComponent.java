/*
 * Dagger component over SecondJsbridgeModule whose inject fills a SecondJsBridgeActivity's @Inject
 * members; the module instance must be supplied to the builder.
 */
package com.galdelin.ntc.mvp.component;

import com.galdelin.ntc.mvp.module.SecondJsbridgeModule;
import com.galdelin.ntc.ui.activity.SecondJsBridgeActivity;

import dagger.Component;

/**
 * Activity SecondJsBridgeActivity MVP
 *
 */

@Component(modules = SecondJsbridgeModule.class)
public interface SecondJsbridgeComponent {
    void inject(SecondJsBridgeActivity activity);
}
