/*
 * Dagger component over LoginModule whose inject fills a LoginActivity's @Inject members; its
 * builder must be given that module instance.
 */
package com.galdelin.ntc.mvp.component;

import com.galdelin.ntc.mvp.module.LoginModule;
import com.galdelin.ntc.ui.activity.LoginActivity;

import dagger.Component;

/**
 * Activity Login MVP
 *
 */

@Component(modules = LoginModule.class)
public interface LoginComponent {
    void inject(LoginActivity loginActivity);
}
