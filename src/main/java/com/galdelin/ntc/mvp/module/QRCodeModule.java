/*
 * Dagger module binding QRCodeActivity to the instance given at construction; each
 * provideQRCodeActivity call returns that same reference.
 */
package com.galdelin.ntc.mvp.module;

import com.galdelin.ntc.ui.activity.QRCodeActivity;

import dagger.Module;
import dagger.Provides;

/**
 * QRCodeModule
 *
 */

@Module
public class QRCodeModule {

    private QRCodeActivity activity;

    public QRCodeModule(QRCodeActivity activity) {
        this.activity = activity;
    }

    @Provides
    QRCodeActivity provideQRCodeActivity(){
        return activity;
    }
}
