/*
 * Connects ForgetPasswordActivity's annotated fields to views from its layout and wires the
 * country code and finish views to the activity's click methods. The constructor runs the parent
 * binding first, then looks up each view by id. unbind reverses this by clearing the fields and
 * listeners before calling the parent. The two listener views are kept in private fields only so
 * that unbind can detach them.
 */
package com.galdelin.ntc.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdelin.ntc.R;
import com.galdelin.ntc.common.base.SwipeBackBaseActivity_ViewBinding;
import com.galdelin.ntc.common.view.XEditText;

public class ForgetPasswordActivity_ViewBinding extends SwipeBackBaseActivity_ViewBinding {
  private ForgetPasswordActivity target;

  private View btnForgetFinishView;

  private View countryCodeView;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // With no explicit root, views are searched under the window's decor view, which covers the
    // whole activity content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup fails when the id is absent or the view has the wrong type, and the
    // quoted text names the field or method in that error.
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.etForgetPhone = Utils.findRequiredViewAsType(source, R.id.et_forget_phone, "field 'etForgetPhone'", XEditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_forget_code, "field 'etCode'", XEditText.class);
    target.etForgetPwd = Utils.findRequiredViewAsType(source, R.id.et_forget_new_pwd, "field 'etForgetPwd'", XEditText.class);
    target.etForgetAgainPwd = Utils.findRequiredViewAsType(source, R.id.et_forget_new_again_pwd, "field 'etForgetAgainPwd'", XEditText.class);
    target.btnCode = Utils.findRequiredViewAsType(source, R.id.btn_get_code, "field 'btnCode'", Button.class);
    // One view serves both as a bound field and as the click source for selectCountryCode.
    view = Utils.findRequiredView(source, R.id.country_code, "field 'mCountryCodeView' and method 'selectCountryCode'");
    target.mCountryCodeView = view;
    countryCodeView = view;
    // The debouncing listener keeps a quick double tap from opening the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectCountryCode();
      }
    });
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_show_code, "field 'tvCode'", TextView.class);
    // The finish button is only a click source; the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.btn_forget_finish, "method 'onStartRequestPassWord'");
    btnForgetFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStartRequestPassWord();
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // A second unbind is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.etForgetPhone = null;
    target.etCode = null;
    target.etForgetPwd = null;
    target.etForgetAgainPwd = null;
    target.btnCode = null;
    target.mCountryCodeView = null;
    target.tvCode = null;

    // Removing the listeners stops these views from holding references to the activity.
    countryCodeView.setOnClickListener(null);
    countryCodeView = null;
    btnForgetFinishView.setOnClickListener(null);
    btnForgetFinishView = null;

    // Parent bindings are cleared last, after this class's own.
    super.unbind();
  }
}
