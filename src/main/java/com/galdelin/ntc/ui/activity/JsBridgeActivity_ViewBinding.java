/*
 * Binds JsBridgeActivity's web view, refresh layout, offline panel, reload button and root layout
 * by id, and clears them again in unbind. This binding attaches no click listeners. The parent
 * binding is created first and cleared last.
 */
package com.galdelin.ntc.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.galdelin.ntc.R;
import com.galdelin.ntc.common.base.BaseActivity_ViewBinding;
import com.just.agentweb.jsbridge.BridgeWebView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class JsBridgeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private JsBridgeActivity target;

  @UiThread
  public JsBridgeActivity_ViewBinding(JsBridgeActivity target) {
    // Uses the decor view as the search root, covering the activity's whole content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JsBridgeActivity_ViewBinding(JsBridgeActivity target, View source) {
    super(target, source);

    this.target = target;

    // Required lookups fail if an id is missing or its view is not the expected type.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb_bridge, "field 'mWebView'", BridgeWebView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.noNetworkLay = Utils.findRequiredViewAsType(source, R.id.noNetworkLay, "field 'noNetworkLay'", RelativeLayout.class);
    target.reLoadUrlBtn = Utils.findRequiredViewAsType(source, R.id.reLoadUrlBtn, "field 'reLoadUrlBtn'", Button.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    JsBridgeActivity target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mRefreshLayout = null;
    target.noNetworkLay = null;
    target.reLoadUrlBtn = null;
    target.rootView = null;

    super.unbind();
  }
}
