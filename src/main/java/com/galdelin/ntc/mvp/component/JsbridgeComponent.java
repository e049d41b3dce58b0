/*
 * Declares the inject entry point for JsBridgeActivity, using JsbridgeModule;
 * DaggerJsbridgeComponent implements it.
 */
package com.galdelin.ntc.mvp.component;

import com.galdelin.ntc.mvp.module.JsbridgeModule;
import com.galdelin.ntc.ui.activity.JsBridgeActivity;

import dagger.Component;

@Component(modules = {JsbridgeModule.class})
public interface JsbridgeComponent {

    void inject(JsBridgeActivity mActivity);

}
