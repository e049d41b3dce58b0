/*
 * Scans a code with an embedded CaptureFragment and hands the outcome back to the activity that
 * started it. Both callbacks put a result type and a result string into the returned Intent, set
 * RESULT_OK and finish. The caller therefore tells success from failure only by the result type.
 */
package com.galdelin.ntc.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.galdelin.ntc.R;
import com.galdelin.ntc.common.base.BaseActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class ScanActivity extends BaseActivity {
    private CaptureFragment captureFragment;
    @Override
    protected void initData(Bundle savedInstanceState) {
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
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            // Success is marked by RESULT_SUCCESS under RESULT_TYPE, and the full scan text goes
            // under RESULT_STRING without any splitting.
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
            bundle.putString(CodeUtils.RESULT_STRING, result);
            resultIntent.putExtras(bundle);
            ScanActivity.this.setResult(RESULT_OK, resultIntent);
            ScanActivity.this.finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
            bundle.putString(CodeUtils.RESULT_STRING, "");
            resultIntent.putExtras(bundle);
            ScanActivity.this.setResult(RESULT_OK, resultIntent);
            // The activity closes after either outcome, so one start gives at most one scan.
            ScanActivity.this.finish();
        }
    };

    @Override
    protected int getLayoutId() {
        // Uses its own layout, separate from QRCodeActivity's. It must still hold the
        // fl_my_container view that initViews replaces.
        return R.layout.gy_qrcode_alarm_layout;
    }
}
