/*
 * Links LoginActivity's annotated fields to views found by ID under a root view and attaches the
 * logo and forget-password click handlers; unbind reverses both. The one-argument constructor uses
 * the window's decor view as that root. Each lookup throws when the ID is missing or the view has
 * the wrong type, naming the field in the message.
 */
package com.galdelin.ntc.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdelin.ntc.R;
import com.galdelin.ntc.common.base.SwipeBackBaseActivity_ViewBinding;
import com.galdelin.ntc.common.view.XEditText;

public class LoginActivity_ViewBinding extends SwipeBackBaseActivity_ViewBinding {
  private LoginActivity target;

  private View imgLogoView;

  private View tvLoginForgetView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.etLoginPhone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'etLoginPhone'", XEditText.class);
    target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.et_sms_code, "field 'etSmsCode'", XEditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.btnCode = Utils.findRequiredViewAsType(source, R.id.btn_get_code, "field 'btnCode'", Button.class);
    target.rltCode = Utils.findRequiredViewAsType(source, R.id.rlt_code, "field 'rltCode'", RelativeLayout.class);
    target.codeRegisterTv = Utils.findRequiredViewAsType(source, R.id.codeRegisterTv, "field 'codeRegisterTv'", TextView.class);
    // The logo and forget-password views are kept in fields because unbind must later remove their
    // listeners.
    view = Utils.findRequiredView(source, R.id.img_logo, "field 'imgLogo' and method 'switchEnvironment'");
    target.imgLogo = Utils.castView(view, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    imgLogoView = view;
    // DebouncingOnClickListener ignores a click that arrives before its posted re-enable has run,
    // so a fast double tap calls switchEnvironment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.switchEnvironment();
      }
    });
    target.etPictureCode = Utils.findRequiredViewAsType(source, R.id.et_picture_code, "field 'etPictureCode'", XEditText.class);
    target.verifyImg = Utils.findRequiredViewAsType(source, R.id.verifyImg, "field 'verifyImg'", ImageView.class);
    target.pictureCodeLay = Utils.findRequiredViewAsType(source, R.id.pictureCodeLay, "field 'pictureCodeLay'", RelativeLayout.class);
    target.smsCodeWrong = Utils.findRequiredViewAsType(source, R.id.smsCodeWrong, "field 'smsCodeWrong'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_login_forget, "field 'tvLoginForget' and method 'openForgetPasswork'");
    target.tvLoginForget = Utils.castView(view, R.id.tv_login_forget, "field 'tvLoginForget'", TextView.class);
    tvLoginForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openForgetPasswork();
      }
    });
  }

  /**
   * target is cleared on the first call, so a second unbind throws IllegalStateException. Fields
   * are nulled and listeners removed before the base class unbinds its own views.
   */
  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.etLoginPhone = null;
    target.etSmsCode = null;
    target.btnLogin = null;
    target.btnCode = null;
    target.rltCode = null;
    target.codeRegisterTv = null;
    target.imgLogo = null;
    target.etPictureCode = null;
    target.verifyImg = null;
    target.pictureCodeLay = null;
    target.smsCodeWrong = null;
    target.tvLoginForget = null;

    imgLogoView.setOnClickListener(null);
    imgLogoView = null;
    tvLoginForgetView.setOnClickListener(null);
    tvLoginForgetView = null;

    super.unbind();
  }
}
