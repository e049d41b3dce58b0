/*
 * Binds SelectCountryCodeActivity's indexableLayout field to the view with id indexableLayout
 * after the swipe-back base binding has run, and clears it on unbind.
 */
package com.galdelin.ntc.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.galdelin.ntc.R;
import com.galdelin.ntc.common.base.SwipeBackBaseActivity_ViewBinding;

import me.yokeyword.indexablerv.IndexableLayout;

public class SelectCountryCodeActivity_ViewBinding extends SwipeBackBaseActivity_ViewBinding {
  private SelectCountryCodeActivity target;

  @UiThread
  public SelectCountryCodeActivity_ViewBinding(SelectCountryCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectCountryCodeActivity_ViewBinding(SelectCountryCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing or differently typed view makes this lookup throw.
    target.indexableLayout = Utils.findRequiredViewAsType(source, R.id.indexableLayout, "field 'indexableLayout'", IndexableLayout.class);
  }

  @Override
  public void unbind() {
    SelectCountryCodeActivity target = this.target;
    // A second unbind throws because target was cleared the first time. The base unbind runs only
    // after this field is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indexableLayout = null;

    super.unbind();
  }
}
