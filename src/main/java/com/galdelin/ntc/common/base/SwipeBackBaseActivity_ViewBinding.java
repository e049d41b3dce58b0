/*
 * Binding for SwipeBackBaseActivity, which adds no views: both constructors delegate to
 * BaseActivity_ViewBinding, so the title bar is the only bound field.
 */
package com.galdelin.ntc.common.base;

import android.support.annotation.UiThread;
import android.view.View;

public class SwipeBackBaseActivity_ViewBinding extends BaseActivity_ViewBinding {
  @UiThread
  public SwipeBackBaseActivity_ViewBinding(SwipeBackBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SwipeBackBaseActivity_ViewBinding(SwipeBackBaseActivity target, View source) {
    super(target, source);
  }
}
