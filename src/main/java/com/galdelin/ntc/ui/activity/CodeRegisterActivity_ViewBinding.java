/*
 * Connects CodeRegisterActivity's annotated fields to views found under a root view and wires two
 * click handlers, then clears everything in unbind. The one-argument constructor uses the activity
 * window's decor view as that root. Each lookup fails, quoting the given field or method
 * description, if the ID is absent or the view has another type. An instance can be unbound only
 * once: after the first unbind, target is null and a second call throws.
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

public class CodeRegisterActivity_ViewBinding extends SwipeBackBaseActivity_ViewBinding {
  private CodeRegisterActivity target;

  /**
   * Only the views that received listeners are remembered, so unbind can detach those listeners.
   * The other views need nothing beyond clearing the fields.
   */
  private View tvLoginForgetView;
  private View imgLogoView;

  @UiThread
  public CodeRegisterActivity_ViewBinding(CodeRegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CodeRegisterActivity_ViewBinding(final CodeRegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.etLoginPhone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'etLoginPhone'", XEditText.class);
    target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.et_sms_code, "field 'etSmsCode'", XEditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.rltCode = Utils.findRequiredViewAsType(source, R.id.rlt_code, "field 'rltCode'", RelativeLayout.class);
    target.smsLoginTv = Utils.findRequiredViewAsType(source, R.id.smsLoginTv, "field 'smsLoginTv'", TextView.class);
    target.checkImg = Utils.findRequiredViewAsType(source, R.id.checkImg, "field 'checkImg'", ImageView.class);
    target.agreeTv = Utils.findRequiredViewAsType(source, R.id.agreeTv, "field 'agreeTv'", TextView.class);
    target.registerTv = Utils.findRequiredViewAsType(source, R.id.registerTv, "field 'registerTv'", TextView.class);
    target.platformRuleTv = Utils.findRequiredViewAsType(source, R.id.platformRuleTv, "field 'platformRuleTv'", TextView.class);
    // One lookup serves both the tvLoginForget field and the openForgetPasswork click method,
    // hence the combined description.
    view = Utils.findRequiredView(source, R.id.tv_login_forget, "field 'tvLoginForget' and method 'openForgetPasswork'");
    target.tvLoginForget = Utils.castView(view, R.id.tv_login_forget, "field 'tvLoginForget'", TextView.class);
    tvLoginForgetView = view;
    // DebouncingOnClickListener ignores a further click until the main thread re-enables it, so a
    // quick double tap opens the forgot-password screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openForgetPasswork();
      }
    });
    target.etPictureCode = Utils.findRequiredViewAsType(source, R.id.et_picture_code, "field 'etPictureCode'", XEditText.class);
    target.verifyImg = Utils.findRequiredViewAsType(source, R.id.verifyImg, "field 'verifyImg'", ImageView.class);
    target.smsCodeWrong = Utils.findRequiredViewAsType(source, R.id.smsCodeWrong, "field 'smsCodeWrong'", TextView.class);
    target.pictureCodeLay = Utils.findRequiredViewAsType(source, R.id.pictureCodeLay, "field 'pictureCodeLay'", RelativeLayout.class);
    // img_logo has no field in the activity, only the switchEnvironment handler, so the view is
    // looked up without a type cast.
    view = Utils.findRequiredView(source, R.id.img_logo, "method 'switchEnvironment'");
    imgLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.switchEnvironment();
      }
    });
  }

  @Override
  public void unbind() {
    CodeRegisterActivity target = this.target;
    // Clearing target first makes any later unbind call fail here, before the fields below would
    // be touched again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.etLoginPhone = null;
    target.etSmsCode = null;
    target.btnLogin = null;
    target.rltCode = null;
    target.smsLoginTv = null;
    target.checkImg = null;
    target.agreeTv = null;
    target.registerTv = null;
    target.platformRuleTv = null;
    target.tvLoginForget = null;
    target.etPictureCode = null;
    target.verifyImg = null;
    target.smsCodeWrong = null;
    target.pictureCodeLay = null;

    tvLoginForgetView.setOnClickListener(null);
    tvLoginForgetView = null;
    imgLogoView.setOnClickListener(null);
    imgLogoView = null;

    // The base class's bindings are released after this class has cleared its own fields and
    // listeners.
    super.unbind();
  }
}
