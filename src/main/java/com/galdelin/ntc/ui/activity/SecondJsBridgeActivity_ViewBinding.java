/*
 * Binds five views of SecondJsBridgeActivity by id: the bridge web view, the refresh layout, the
 * no-network layout, the reload button and the root view. The base binding runs first through
 * super, then these fields are set. unbind nulls the same five fields before passing on to the
 * base unbind.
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

public class SecondJsBridgeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SecondJsBridgeActivity target;

  @UiThread
  public SecondJsBridgeActivity_ViewBinding(SecondJsBridgeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecondJsBridgeActivity_ViewBinding(SecondJsBridgeActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required, so a layout that lacks any of these ids, or holds a view of another
    // type, fails here with an exception.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb_bridge, "field 'mWebView'", BridgeWebView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.noNetworkLay = Utils.findRequiredViewAsType(source, R.id.noNetworkLay, "field 'noNetworkLay'", RelativeLayout.class);
    target.reLoadUrlBtn = Utils.findRequiredViewAsType(source, R.id.reLoadUrlBtn, "field 'reLoadUrlBtn'", Button.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SecondJsBridgeActivity target = this.target;
    // Guards against a second unbind, since target is cleared on the first.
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
