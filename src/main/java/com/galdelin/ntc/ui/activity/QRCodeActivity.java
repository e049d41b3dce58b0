/*
 * Scans a code with an embedded CaptureFragment and asks the injected presenter for device data.
 * initData has Dagger inject the presenter, and initViews puts the camera fragment into the
 * container. A successful scan passes the part before the first comma to the presenter; a failed
 * scan shows a toast and closes the screen. jumpCode shows a no-device message and closes the
 * screen.
 */
package com.galdelin.ntc.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.galdelin.ntc.R;
import com.galdelin.ntc.common.base.SwipeBackBaseActivity;
import com.galdelin.ntc.entity.DeviceEntity;
import com.galdelin.ntc.mvp.component.DaggerQRCodeComponent;
import com.galdelin.ntc.mvp.module.QRCodeModule;
import com.galdelin.ntc.mvp.presenter.QRCodePresenter;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.List;

import javax.inject.Inject;

public class QRCodeActivity extends SwipeBackBaseActivity {
    private CaptureFragment captureFragment;
    @Inject
    QRCodePresenter presenter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Sets the presenter field through QRCodeActivity_MembersInjector; until this runs, the
        // field is null.
        DaggerQRCodeComponent.builder()
                .qRCodeModule(new QRCodeModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mTitleBar.setTitle(getString(R.string.scan_code));

        captureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(captureFragment, R.layout.gy_code_camera_layout);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {

    }

    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // The device code is the first comma-separated part of the scan result
            String[] results = result.split(",");
            // For a result "A12,B7" this sends "A12"; a result with no comma is sent whole.
            presenter.requestCodeDeviceData(results[0]);
        }

        @Override
        public void onAnalyzeFailed() {
            toast(getString(R.string.scan_code_failure));
            finish();
        }
    };

    /**
     * The devices list is not read; every call shows the same toast and finishes.
     */
    public void jumpCode(List<DeviceEntity> devices) {
        toast(getString(R.string.no_device_info));
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gy_qrcode_layout;
    }
}
