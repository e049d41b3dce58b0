/*
 * Dagger component whose inject fills a QRCodeActivity's @Inject members using QRCodeModule, whose
 * instance the builder must receive.
 */
package com.galdelin.ntc.mvp.component;

import com.galdelin.ntc.mvp.module.QRCodeModule;
import com.galdelin.ntc.ui.activity.QRCodeActivity;

import dagger.Component;

/**
 * Activity QRCode MVP
 *
 */

@Component(modules = QRCodeModule.class)
public interface QRCodeComponent {
    void inject(QRCodeActivity activity);
}
