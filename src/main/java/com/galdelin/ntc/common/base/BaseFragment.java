/*
 * Base for fragments. onCreateView uses the host activity as context and borrows the host's title
 * bar when the host is a BaseActivity. It then inflates and binds the subclass layout, runs the
 * hooks in order and returns the view; onDestroyView releases the binding.
 */
package com.galdelin.ntc.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdelin.ntc.common.utils.ToastUtil;
import com.galdelin.ntc.common.view.TitleBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A screen part: its layout bound by ButterKnife, then initData, initViews, processLogic,
 * initListeners and loadData, in that order.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected Activity mActivity;
    /*the hosting screen's title bar*/
    protected TitleBar mTitleBar;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        mContext = mActivity;
        // Under any other host mTitleBar stays null, so subclasses must check it before use.
        if (mActivity instanceof BaseActivity) mTitleBar = ((BaseActivity) mActivity).mTitleBar;
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // initData receives the saved state, not the fragment's arguments, unlike BaseActivity,
        // which passes the intent extras.
        initData(savedInstanceState);
        initViews(savedInstanceState);
        processLogic(savedInstanceState);
        initListeners();
        // All hooks run again each time the view is recreated, for example when the fragment
        // returns from the back stack, and they run before the view is attached.
        loadData();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void processLogic(Bundle savedInstanceState);

    protected abstract void initListeners();

    protected abstract void loadData();

    public void toast(String msg) {
        ToastUtil.shortToast(msg);
    }

    public void toast(int msg) {
        ToastUtil.shortToast(msg);
    }

    @Override
    public void onDestroyView() {
        // Bound views are released here while the fragment instance itself can live on without a
        // view.
        if (unbinder != null) unbinder.unbind();
        super.onDestroyView();
    }
}
