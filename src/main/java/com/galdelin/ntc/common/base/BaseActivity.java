/*
 * Base for screens. onCreate registers the activity with AppManager, places the subclass layout
 * inside the shared frame and binds the views. Only then does it run the hooks, so each hook can
 * rely on the work of the earlier ones. onDestroy undoes the registration, the binding and any
 * visible progress dialog. It also offers toasts, one reusable progress dialog and hiding the soft
 * keyboard.
 */
package com.galdelin.ntc.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.galdelin.ntc.R;
import com.galdelin.ntc.common.manager.AppManager;
import com.galdelin.ntc.common.utils.ToastUtil;
import com.galdelin.ntc.common.view.TitleBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Every screen: its layout under the title bar, bound by ButterKnife, then initData with the
 * intent's extras, initTitleBar, initViews, initListeners and loadData, in that order.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Context mContext;
    protected Activity mActivity;
    public TitleBar mTitleBar;
    private Unbinder unbinder;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // Registered first and removed in onDestroy, so AppManager.finishActivityWithout can reach
        // this screen for its whole life.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.base_activity_layout);
        // Attaching to contentLay puts the subclass layout below the title bar that
        // base_activity_layout provides.
        LayoutInflater.from(this).inflate(getLayoutId(), (ViewGroup) findViewById(R.id.contentLay), true);
        // Binding must come after both layouts are inflated because it looks up titleBar and the
        // subclass's views; mTitleBar is null before this line.
        unbinder = ButterKnife.bind(this);
        // getExtras returns null when the intent carries no extras, so every initData must accept
        // a null bundle.
        initData(getIntent().getExtras());
        initTitleBar();
        initViews(savedInstanceState);
        initListeners();
        loadData();
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle bundle);

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initListeners();

    protected abstract void loadData();

    /**
     * The default title is the activity's label; screens that hide the bar override this.
     */
    protected void initTitleBar() {
        mTitleBar.setTitle(getTitle());
    }

    public void toast(String msg) {
        ToastUtil.shortToast(msg);
    }

    public void toast(int msg) {
        ToastUtil.shortToast(msg);
    }

    public void showProgressDialog() {
        showDialog(getString(R.string.loading), true);
    }

    public void showNoCancleProgressDialog(String msg) {
        showDialog(msg, false);
    }

    /**
     * The dialog is created on first use and then reused; each call replaces its message and
     * cancelable flag before showing it.
     */
    private void showDialog(String msg, boolean cancelable) {
        if (isFinishing()) return;
        if (progressDialog == null) progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog was ever created or the dialog is already hidden.
     */
    public void dismisProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    public void hideSoftInput() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, and the activity leaves AppManager
        // before super.onDestroy runs.
        dismisProgressDialog();
        if (unbinder != null) unbinder.unbind();
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
