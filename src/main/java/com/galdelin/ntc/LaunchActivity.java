/*
 * Starting screen that asks the presenter for an update check once BaseActivity's create sequence
 * reaches loadData. checkAppUpdate takes the result and either opens the H5 home page in
 * JsBridgeActivity at once or shows an update dialog first. openNewActivity finishes this screen,
 * so Back from the home page does not return here.
 */
package com.galdelin.ntc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.galdelin.ntc.common.base.BaseActivity;
import com.galdelin.ntc.common.utils.DialogUtils;
import com.galdelin.ntc.entity.AppUpdateEntity;
import com.galdelin.ntc.mvp.component.DaggerLaunchActivityComponent;
import com.galdelin.ntc.mvp.module.LaunchActivityModule;
import com.galdelin.ntc.mvp.presenter.LaunchPresenter;
import com.galdelin.ntc.ui.activity.JsBridgeActivity;

import javax.inject.Inject;

/**
 * 启动页: checks the app's version, offers a newer one, then opens the home page.
 */
public class LaunchActivity extends BaseActivity {
    @Inject
    LaunchPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.launch_layout;
    }

    @Override
    protected void initData(Bundle bundle) {
        // Injection must happen in initData because BaseActivity calls loadData, which uses
        // presenter, later in the same onCreate; until this line presenter is null.
        DaggerLaunchActivityComponent.builder().launchActivityModule(new LaunchActivityModule(this)).build().inject(this);
    }

    @Override
    protected void initTitleBar() {
        mTitleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void loadData() {
        presenter.checkAppUpdate();
    }

    public void checkAppUpdate(final AppUpdateEntity appUpdateEntity) {
        // A null result is treated the same as "no update", so the launch goes on without the
        // check.
        if (appUpdateEntity == null || !appUpdateEntity.isHasUpdate()) {
            openNewActivity();
            return;
        }
        // For a forced update the second button's text is passed as null instead of the "later"
        // string; that null is how the forced case reaches DialogUtils.
        DialogUtils.createUpdateAlertDialog(this, null, appUpdateEntity.getContent(), getString(R.string.update_now),
                appUpdateEntity.isForceUpdate() ? null : getString(R.string.later), new DialogUtils.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the download address in whatever app handles ACTION_VIEW; unlike
                        // the other button, this path does not finish the screen.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUpdateEntity.getDownloadUrl())));
                    }
                }, new DialogUtils.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewActivity();
                    }
                });
    }

    public void openNewActivity() {
        Intent intent = new Intent(this, JsBridgeActivity.class);
        // The page address is the static WEBVIEWURL as it is at the moment of the call.
        intent.putExtra("url", GaldeLinApplication.WEBVIEWURL);
        startActivity(intent);
        // Finishing takes the launch screen off the back stack.
        finish();
    }
}
