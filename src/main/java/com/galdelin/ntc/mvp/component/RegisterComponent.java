/*
 * Dagger component over RegisterModule whose inject fills a CodeRegisterActivity's @Inject
 * members; the module binds that same activity type.
 */
package com.galdelin.ntc.mvp.component;

import com.galdelin.ntc.mvp.module.RegisterModule;
import com.galdelin.ntc.ui.activity.CodeRegisterActivity;

import dagger.Component;

/**
 * Activity Register MVP
 *
 */

@Component(modules = RegisterModule.class)
public interface RegisterComponent {
    void inject(CodeRegisterActivity codeRegisterActivity);
}
