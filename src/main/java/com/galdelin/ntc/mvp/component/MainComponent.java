/*
 * Dagger component whose inject fills a MainActivity's @Inject members using the bindings in
 * MainModule.
 */
package com.galdelin.ntc.mvp.component;

import com.galdelin.ntc.MainActivity;
import com.galdelin.ntc.mvp.module.MainModule;

import dagger.Component;

/**
 * Activity Main MVP
 *
 */

@Component(modules = MainModule.class)
public interface MainComponent {
    void inject(MainActivity mainActivity);
}
