/* Stand-in for the SmartRefreshLayout library's SmartRefreshLayout: a FrameLayout whose pull (autoRefresh) reaches the listener while refresh is enabled. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private boolean enableRefresh = true, refreshing;
    private OnRefreshListener listener;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        // this stand-in has no load-more
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
    }

    /** The user's pull: starts a refresh unless disabled or one is running. */
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || listener == null) return false;
        refreshing = true;
        listener.onRefresh(this);
        return true;
    }
}
