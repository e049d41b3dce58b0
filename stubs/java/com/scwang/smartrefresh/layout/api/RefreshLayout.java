/* Stand-in for the SmartRefreshLayout library's RefreshLayout: the calls the app makes on a pull-to-refresh layout. */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    /**
     * These setters return void here; the library's return the layout for chaining.
     */
    void setEnableRefresh(boolean enabled);

    void setEnableLoadMore(boolean enabled);

    void setOnRefreshListener(OnRefreshListener listener);

    void finishRefresh();
}
