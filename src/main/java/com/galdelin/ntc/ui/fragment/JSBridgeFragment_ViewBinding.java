/*
 * Binds the fragment's web view and refresh layout from the inflated layout, throwing if either is
 * missing or of the wrong type. unbind clears them again, after the base binding's views.
 */
package com.galdelin.ntc.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.galdelin.ntc.R;
import com.galdelin.ntc.common.base.BaseFragment_ViewBinding;
import com.just.agentweb.jsbridge.BridgeWebView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class JSBridgeFragment_ViewBinding extends BaseFragment_ViewBinding {
  private JSBridgeFragment target;

  @UiThread
  public JSBridgeFragment_ViewBinding(JSBridgeFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb_bridge, "field 'mWebView'", BridgeWebView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
  }

  @Override
  public void unbind() {
    JSBridgeFragment target = this.target;
    // A second unbind fails fast instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mRefreshLayout = null;

    super.unbind();
  }
}
