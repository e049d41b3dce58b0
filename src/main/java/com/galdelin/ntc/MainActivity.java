package com.galdelin.ntc;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.galdelin.ntc.common.base.BaseActivity;
import com.galdelin.ntc.mvp.component.DaggerMainComponent;
import com.galdelin.ntc.mvp.module.MainModule;
import com.galdelin.ntc.mvp.presenter.MainPresenter;
import com.galdelin.ntc.ui.activity.JsBridgeActivity;
import com.galdelin.ntc.ui.fragment.JSBridgeFragment;

import javax.inject.Inject;

/**
 * The main screen: the H5 home page in a JSBridgeFragment.
 */
public class MainActivity extends BaseActivity {
    /**
     * Set in initData by DaggerMainComponent; package-visible so MainActivity_MembersInjector can
     * write it.
     */
    @Inject
    MainPresenter presenter;
    private JSBridgeFragment jsBridgeFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.main_layout;
    }

    @Override
    protected void initData(Bundle bundle) {
        DaggerMainComponent.builder().mainModule(new MainModule(this)).build().inject(this);
    }

    @Override
    protected void initTitleBar() {
        mTitleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        jsBridgeFragment = new JSBridgeFragment();
        // commitNow runs the add at once, so jsBridgeFragment is attached before onPostCreate
        // calls setUrl on it.
        getSupportFragmentManager().beginTransaction().add(R.id.mainContent, jsBridgeFragment).commitNow();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment's web view exists once the screen has started.
        jsBridgeFragment.setUrl(GaldeLinApplication.WEBVIEWURL);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void loadData() {
    }

    /** The picker's paths go to the page (chooseImage). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only JsBridgeActivity.SELECT_IMAGE with RESULT_OK is handled, so data is read only in
        // that case. The paths come under the picker's "keyOfEasyPhotosResultPaths" extra.
        if (requestCode == JsBridgeActivity.SELECT_IMAGE && resultCode == RESULT_OK) {
            jsBridgeFragment.setImage(data.getStringArrayListExtra("keyOfEasyPhotosResultPaths"));
        }
    }

    /** A tag held to the device goes to the page's NFC call. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        jsBridgeFragment.onNewIntent(intent);
    }

    /**
     * NFC for the page's readFromNFC / writeNFCData: none on the device is told, switched off opens
     * its settings.
     */
    public void checkNfc() {
        // null means the device has no NFC. If NFC is already on, nothing happens here.
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            toast(R.string.nfc_not_supported);
        } else if (!nfcAdapter.isEnabled()) {
            startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
        }
    }
}
