/*
 * Runs the phone-number login screen: the user enters a phone number, an SMS code and, when shown,
 * a picture captcha, and must tick an agreement box first. initViews builds the Dagger component
 * that fills presenter and registers for event-bus events, and onDestroy unregisters. onCreate
 * binds the views through ButterKnife. The throttled login button calls onStartLogin, which lets
 * the presenter validate the fields and, when online, hands them and the push registration ID to
 * the presenter. Tapping the logo with specific text in both fields opens dialogs that rewrite the
 * app-wide server URLs.
 */
package com.galdelin.ntc.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.githang.statusbar.StatusBarCompat;
import com.galdelin.ntc.GaldeLinApplication;
import com.galdelin.ntc.R;
import com.galdelin.ntc.common.base.SwipeBackBaseActivity;
import com.galdelin.ntc.common.enctypt.ThreeDES;
import com.galdelin.ntc.common.manager.GlideEngine;
import com.galdelin.ntc.common.utils.MySharedPreferences;
import com.galdelin.ntc.common.utils.NetworkUtils;
import com.galdelin.ntc.common.utils.ToastUtil;
import com.galdelin.ntc.common.utils.eventbus.Event;
import com.galdelin.ntc.common.utils.eventbus.EventBusUtil;
import com.galdelin.ntc.common.view.XEditText;
import com.galdelin.ntc.mvp.component.DaggerRegisterComponent;
import com.galdelin.ntc.mvp.module.RegisterModule;
import com.galdelin.ntc.mvp.presenter.RegisterPresenter;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CodeRegisterActivity extends SwipeBackBaseActivity {
    /**
     * Set by CodeRegisterActivity_MembersInjector when initViews injects. Until then it is null.
     * It validates and submits the login and supplies userTel for the captcha URL.
     */
    @Inject
    RegisterPresenter presenter;
    @BindView(R.id.rootView)
    public View rootView;
    @BindView(R.id.et_login_phone)
    public XEditText etLoginPhone;
    @BindView(R.id.et_sms_code)
    public XEditText etSmsCode;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.rlt_code)
    RelativeLayout rltCode;
    @BindView(R.id.smsLoginTv)
    TextView smsLoginTv;
    @BindView(R.id.checkImg)
    ImageView checkImg;
    @BindView(R.id.agreeTv)
    TextView agreeTv;
    @BindView(R.id.registerTv)
    TextView registerTv;
    @BindView(R.id.platformRuleTv)
    TextView platformRuleTv;
    @BindView(R.id.tv_login_forget)
    TextView tvLoginForget;
    @BindView(R.id.smsCodeWrong)
    TextView smsCodeWrong;
    @BindView(R.id.pictureCodeLay)
    RelativeLayout pictureCodeLay;
    @BindView(R.id.verifyImg)
    ImageView verifyImg;
    @BindView(R.id.et_picture_code)
    XEditText etPictureCode;
    private Disposable countdownDisposable;
    /**
     * Push registration ID read in initViews. The code treats it as possibly null or empty: it is
     * only stored when non-empty, but it is passed to the login call as it is.
     */
    private String jPushId;
    String phoneDES;

    @Override
    protected int getLayoutId() {
        return R.layout.code_register_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Must come before presenter.keyboardManager below, because presenter is null until the
        // component injects it.
        DaggerRegisterComponent.builder().registerModule(new RegisterModule(CodeRegisterActivity.this)).build().inject(this);
        EventBusUtil.register(this);
        presenter.keyboardManager();
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FBFDFF"));
        //处理登录按钮快速点击
        RxView.clicks(btnLogin)
                //3秒内不重复响应
                .throttleFirst(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            // observeOn puts the handler on the main thread, so onStartLogin can read the edit
            // fields and show toasts directly.
            onStartLogin();
        });
        jPushId = JPushInterface.getRegistrationID(this);
        // An empty or null ID is not written, so a value already stored under "jpushID" is kept if
        // the push SDK has not registered yet.
        if (jPushId!=null&&jPushId.length()>0){
            MySharedPreferences.saveData("jpushID",jPushId);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBackgroundResource(R.mipmap.login_background);
        mTitleBar.setLeftImageResource(R.mipmap.login_close);
        mTitleBar.setBackgroundResource(R.mipmap.login_background);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListeners() {
        etLoginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        smsLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here means pressing back from the login screen does not return to this
                // one.
                Intent loginIntent = new Intent(CodeRegisterActivity.this, LoginActivity.class);
                startActivity(loginIntent);
                finish();
            }
        });
        agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agreement state lives in checkImg's tag, with "0" for unchecked and "1" for
                // checked. Any other tag, including null, fails the "0" test, so it shows the
                // unchecked image and becomes "0".
                if ("0".equals(checkImg.getTag())) {
                    checkImg.setBackgroundResource(R.mipmap.agree_rule_checked);
                    checkImg.setTag("1");
                } else {
                    checkImg.setBackgroundResource(R.mipmap.agree_rule_uncheck);
                    checkImg.setTag("0");
                }
            }
        });
        // Same toggle as agreeTv, so tapping either the text or the image flips the one shared
        // tag.
        checkImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(checkImg.getTag())) {
                    checkImg.setBackgroundResource(R.mipmap.agree_rule_checked);
                    checkImg.setTag("1");
                } else {
                    checkImg.setBackgroundResource(R.mipmap.agree_rule_uncheck);
                    checkImg.setTag("0");
                }
            }
        });
        registerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CodeRegisterActivity.this, NoLoginJsBridgeActivity.class);
                // WEBVIEWURL is a mutable static that switchEnvironment's presets rewrite, so the
                // agreement page follows the currently selected environment.
                intent.putExtra("url", GaldeLinApplication.WEBVIEWURL+"agreements/page1");
                startActivity(intent);
            }
        });
        platformRuleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CodeRegisterActivity.this, NoLoginJsBridgeActivity.class);
                intent.putExtra("url", GaldeLinApplication.WEBVIEWURL+"agreements/page2");
                startActivity(intent);

            }
        });
        verifyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL carries the presenter's phone number and the current time in
                // milliseconds. The changing timestamp makes every tap a new URL, so the image
                // loader fetches a fresh captcha instead of reusing a cached one.
                setPictureCode(GaldeLinApplication.SERVERURL + "ntc-basis/api/auth/getCaptcha?mobile=" + presenter.userTel + "&datetime=" +  System.currentTimeMillis());
            }
        });
    }

    /**
     * Reveals the captcha row before loading, so the image appears together with its input field.
     * The colour argument is white.
     */
    public void setPictureCode(String url) {
        pictureCodeLay.setVisibility(View.VISIBLE);
        GlideEngine.displayImage(this, url, verifyImg, Color.parseColor("#ffffff"));
    }

    @OnClick(R.id.tv_login_forget)
    public void openForgetPasswork() {
        startActivity(new Intent(mContext, ForgetPasswordActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        // Delivered on the main thread. Only events with code 3421011 are handled: they reveal the
        // rlt_code row and toast pwd_three_code. Every other event is ignored.
        if (event.getCode() == 3421011) {
            rltCode.setVisibility(View.VISIBLE);
            toast(getString(R.string.pwd_three_code));
        }
    }

    /**
     * Stops with a toast while the agreement tag is "0". Otherwise it returns silently whenever
     * presenter.verifyData rejects the three field strings. The phone is saved as "username"
     * before the network check, so it is stored even when offline. Any exception from
     * onStandardStartLogin is printed and swallowed, and the user gets no message.
     */
    public void onStartLogin() {
        if (checkImg.getTag().equals("0")) {
            ToastUtil.longToast(R.string.please_agree_ruler);
            return;
        }
        String phone = etLoginPhone.getText().toString();
        String smsCode = etSmsCode.getText().toString();
        String pictureCode = etPictureCode.getText().toString();
        if (presenter.verifyData(phone, smsCode, pictureCode)) {
            MySharedPreferences.saveData("username", phone);
            if (NetworkUtils.isNetworkConnected(CodeRegisterActivity.this)) {
                ThreeDES des = new ThreeDES();
                try {
                    presenter.onStandardStartLogin(phone, smsCode, jPushId, pictureCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.shortToast(getString(R.string.network_error));
            }
        }
    }

    /**
     * wrongType goes to setText(int), so it must be a string resource ID. Nothing in this class
     * hides the message again once it is shown.
     */
    public void showWrongTv(int wrongType) {
        smsCodeWrong.setText(wrongType);
        smsCodeWrong.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing unless the phone field equals server_account and the SMS field equals
     * server_pass. Then it shows a dialog that cannot be cancelled, listing the server choices
     * plus a custom-input entry.
     */
    @OnClick(R.id.img_logo)
    public void switchEnvironment(){//服务器地址变更界面
        if(etLoginPhone.getText().toString().equals(getString(R.string.server_account))&& etSmsCode.getText().toString().equals(getString(R.string.server_pass))){
            AlertDialog.Builder serverBuilder = new AlertDialog.Builder(mActivity).setCancelable(false);
            final AlertDialog selectServerDlg = serverBuilder.create();
            selectServerDlg.show();
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard work in a dialog whose content
            // is a custom layout. setContentView comes after show() so that layout replaces the
            // one the dialog installs when shown.
            selectServerDlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            selectServerDlg.setContentView(R.layout.alertdialog_server_address_select);
            final RelativeLayout onlineLay = selectServerDlg.findViewById(R.id.onlineServerLay);
            final RelativeLayout preLay = selectServerDlg.findViewById(R.id.preServerLay);
            final RelativeLayout testLay = selectServerDlg.findViewById(R.id.testServerLay);
            final RelativeLayout devLay = selectServerDlg.findViewById(R.id.devServerLay);
            final RelativeLayout demoLay = selectServerDlg.findViewById(R.id.demoServerLay);
            final RelativeLayout inputLay = selectServerDlg.findViewById(R.id.inputServerLay);
            final ImageView onlineArrow = selectServerDlg.findViewById(R.id.onlineArrow);
            final ImageView preArrow = selectServerDlg.findViewById(R.id.preArrow);
            final ImageView testArrow = selectServerDlg.findViewById(R.id.testArrow);
            final ImageView devArrow = selectServerDlg.findViewById(R.id.devArrow);
            final ImageView demoArrow = selectServerDlg.findViewById(R.id.demoArrow);
            // Every preset follows the same steps. It writes the API base under "serverUrl" and
            // sets SERVERURL and WEBVIEWURL in memory. It then clears the cookie jar so cookies
            // from the previous server are not sent to the new one. Only the API base is written
            // to preferences here.
            onlineLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onlineArrow.setVisibility(View.VISIBLE);
                    MySharedPreferences.saveData("serverUrl","https://api-online.example/");
                    GaldeLinApplication.SERVERURL = "https://api-online.example/";
                    GaldeLinApplication.WEBVIEWURL = "https://h5-online.example/";
                    selectServerDlg.dismiss();
                    ToastUtil.longToast(R.string.select_online_server);
                    GaldeLinApplication.getInstance().cookieJar.removeAll();
                }
            });
            preLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preArrow.setVisibility(View.VISIBLE);
                    MySharedPreferences.saveData("serverUrl","https://gateway-pre.example/");
                    GaldeLinApplication.SERVERURL = "https://gateway-pre.example/";
                    GaldeLinApplication.WEBVIEWURL = "https://h5-pre.example/";
                    selectServerDlg.dismiss();
                    ToastUtil.longToast(R.string.select_pre_online_server);
                    GaldeLinApplication.getInstance().cookieJar.removeAll();
                }
            });
            testLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    testArrow.setVisibility(View.VISIBLE);
                    MySharedPreferences.saveData("serverUrl","https://gateway-qa.example/");
                    GaldeLinApplication.SERVERURL = "https://gateway-qa.example/";
                    GaldeLinApplication.WEBVIEWURL = "https://h5-qa.example/";
                    selectServerDlg.dismiss();
                    ToastUtil.longToast(R.string.select_test_server);
                    GaldeLinApplication.getInstance().cookieJar.removeAll();
                }
            });
            devLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    devArrow.setVisibility(View.VISIBLE);
                    MySharedPreferences.saveData("serverUrl","https://gateway-dev.example/");
                    GaldeLinApplication.SERVERURL = "https://gateway-dev.example/";
                    GaldeLinApplication.WEBVIEWURL = "https://h5-dev.example/";
                    selectServerDlg.dismiss();
                    ToastUtil.longToast(R.string.select_dev_server);
                    GaldeLinApplication.getInstance().cookieJar.removeAll();
                }
            });
            demoLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    demoArrow.setVisibility(View.VISIBLE);
                    MySharedPreferences.saveData("serverUrl","https://api-demo.example/");
                    GaldeLinApplication.SERVERURL = "https://api-demo.example/";
                    GaldeLinApplication.WEBVIEWURL = "https://h5-demo.example/";
                    selectServerDlg.dismiss();
                    ToastUtil.longToast(R.string.select_demo_server);
                    GaldeLinApplication.getInstance().cookieJar.removeAll();
                }
            });
            // Closes the list first and then opens a second non-cancelable dialog for typing a
            // free-form API base URL.
            inputLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectServerDlg.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setCancelable(false);
                    final AlertDialog dlg = builder.create();
                    dlg.show();
                    dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dlg.setContentView(R.layout.alertdialog_public_edit);

                    RelativeLayout contentLay = dlg.findViewById(R.id.contenLayout);
                    LinearLayout buttonLay = dlg.findViewById(R.id.buttonLayout);
                    GaldeLinApplication.getInstance().getScreenUtil().setViewSize(contentLay, 660, 215);
                    GaldeLinApplication.getInstance().getScreenUtil().setViewSize(buttonLay, 660, 88);

                    TextView titleTv = dlg.findViewById(R.id.titleTv);
                    titleTv.setText(R.string.input_server_url);
                    final EditText contentEdt = dlg.findViewById(R.id.contentEdt);
                    final Button yesBtn = dlg.findViewById(R.id.yesBtn);
                    final Button cancelBtn = dlg.findViewById(R.id.cancelBtn);

                    contentEdt.setText("http://");
                    contentEdt.setSelection(7);


                    yesBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = contentEdt.getText().toString();
                            // A full-width colon, as entered by some Chinese input methods, is
                            // replaced with an ASCII colon before checking.
                            url = url.replace("：",":");
                            if(url.length()>10&&(url.startsWith("http://")||url.startsWith("https://"))){
                                dlg.dismiss();
                                if (url.endsWith("/")){
                                    MySharedPreferences.saveData("serverUrl",url);
                                    GaldeLinApplication.SERVERURL = url;
                                }else{
                                    MySharedPreferences.saveData("serverUrl",url+"/");
                                    GaldeLinApplication.SERVERURL = url+"/";
                                }
                                ToastUtil.longToast(R.string.set_server_url_success);
                                GaldeLinApplication.getInstance().cookieJar.removeAll();

                            }else {
                                ToastUtil.longToast(R.string.input_right_server_url);
                            }
                        }
                    });
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                        }
                    });






                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the bus from delivering events to an activity
        // that is being torn down.
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding after super.onCreate fills the @BindView fields and hooks the @OnClick methods
        // through CodeRegisterActivity_ViewBinding, using the window's decor view.
        ButterKnife.bind(this);
    }
}
