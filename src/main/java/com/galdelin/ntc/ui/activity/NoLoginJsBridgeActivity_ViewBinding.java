/*
 * Binds NoLoginJsBridgeActivity's web view, refresh layout and no-network layout by ID after the
 * base class binds its own fields; unbind clears them again. A missing ID or a wrong view type
 * makes the constructor throw with the field name in the message.
 */
package com.galdelin.ntc.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.galdelin.ntc.R;
import com.galdelin.ntc.common.base.BaseActivity_ViewBinding;
import com.just.agentweb.jsbridge.BridgeWebView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class NoLoginJsBridgeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private NoLoginJsBridgeActivity target;

  @UiThread
  public NoLoginJsBridgeActivity_ViewBinding(NoLoginJsBridgeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoLoginJsBridgeActivity_ViewBinding(NoLoginJsBridgeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb_bridge, "field 'mWebView'", BridgeWebView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.noNetworkLay = Utils.findRequiredViewAsType(source, R.id.noNetworkLay, "field 'noNetworkLay'", RelativeLayout.class);
  }

  /**
   * Clearing target first makes a second call fail with IllegalStateException instead of nulling
   * fields again; the base class unbinds last.
   */
  @Override
  public void unbind() {
    NoLoginJsBridgeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mRefreshLayout = null;
    target.noNetworkLay = null;

    super.unbind();
  }
}
