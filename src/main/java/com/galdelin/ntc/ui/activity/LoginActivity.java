/*
 * Runs the SMS-code login screen. On setup it clears the stored session keys, injects the
 * presenter through a Dagger component that is handed this activity, and wires throttled click
 * streams. It also exposes public methods such as setCode, showWrongTv, hideCodeWrongTv,
 * setPictureCode and changeRequestCodeBtnState to update the view. A hidden dialog, opened from
 * the logo after a fixed account and password are typed, rewrites the server base URL in
 * preferences and in static application fields and clears cookies. onDestroy unregisters from the
 * event bus and stops any running countdown.
 */
package com.galdelin.ntc.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.galdelin.ntc.mvp.component.DaggerLoginComponent;
import com.galdelin.ntc.mvp.module.LoginModule;
import com.galdelin.ntc.mvp.presenter.LoginPresenter;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

/**
 * 登录
 */
public class LoginActivity extends SwipeBackBaseActivity {
    @BindView(R.id.rootView)
    public View rootView;//根view
    @BindView(R.id.et_login_phone)
    public XEditText etLoginPhone;//输入手机号
    @BindView(R.id.et_sms_code)
    public XEditText etSmsCode;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.btn_get_code)
    Button btnCode;
    @BindView(R.id.rlt_code)
    RelativeLayout rltCode;
    @BindView(R.id.codeRegisterTv)
    TextView codeRegisterTv;
    @BindView(R.id.img_logo)
    ImageView imgLogo;
    @BindView(R.id.et_picture_code)
    XEditText etPictureCode;
    @BindView(R.id.verifyImg)
    ImageView verifyImg;
    @BindView(R.id.pictureCodeLay)
    RelativeLayout pictureCodeLay;
    @BindView(R.id.smsCodeWrong)
    TextView smsCodeWrong;
    @BindView(R.id.tv_login_forget)
    TextView tvLoginForget;

    /**
     * Filled by the Dagger component in initViews; keyboardManager and both click streams
     * dereference it, so injection has to come first.
     */
    @Inject
    LoginPresenter presenter;
    String phoneDES;
    /**
     * Null until changeRequestCodeBtnState first runs, which is why onDestroy checks it before
     * disposing.
     */
    private Disposable countdownDisposable;
    /**
     * May be null or empty, as the check after it allows; it is passed unchanged to
     * presenter.onStartLogin either way.
     */
    private String jPushId;

    @Override
    protected int getLayoutId() {
        return R.layout.galdelin_login_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and attaches the logo and forget-password click handlers
        // through LoginActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Opening the login screen drops the stored token, cookie, user, tenant and update-time
        // keys, so no earlier session survives into a new login.
        MySharedPreferences.removeData("access_token");
        MySharedPreferences.removeData("cookie");
        MySharedPreferences.removeData("username");
        MySharedPreferences.removeData("pUid");
        MySharedPreferences.removeData("current_tenant");
        MySharedPreferences.removeData("tenantId");
        MySharedPreferences.removeData("userUpdateAppTime");
        // Must run before keyboardManager and the subscriptions below, which all use presenter.
        DaggerLoginComponent.builder().loginModule(new LoginModule(this)).build().inject(this);
        EventBusUtil.register(this);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FBFDFF"));
        presenter.keyboardManager();
        // throttleFirst passes a tap and ignores further taps for three seconds. For example, taps
        // at 0s, 1s and 3.5s run onStartLogin at 0s and 3.5s only, so a double tap sends one
        // login.
        RxView.clicks(btnLogin).throttleFirst(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onStartLogin());
        RxView.clicks(btnCode).throttleFirst(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // An empty phone field stops here with a toast; any non-empty text is handed
                    // to the presenter unchecked.
                    if (TextUtils.isEmpty(etLoginPhone.getText().toString())) {
                        ToastUtil.shortToast(getString(R.string.phone_no_null));
                        return;
                    }
                    presenter.getUserNameCode(etLoginPhone.getText().toString());
                });
        jPushId = JPushInterface.getRegistrationID(this);
        // Only a non-empty ID is saved under jpushID; a null or empty one leaves any earlier saved
        // value in place.
        if (jPushId != null && jPushId.length() > 0) {
            MySharedPreferences.saveData("jpushID", jPushId);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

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

    /**
     * Overwrites whatever the user typed in the SMS code field.
     */
    public void setCode(String code) {
        etSmsCode.setText(code);
    }

    /**
     * msg is a string resource ID, not text; setText(int) resolves it.
     */
    public void showWrongTv(int msg) {
        smsCodeWrong.setText(msg);
        smsCodeWrong.setVisibility(View.VISIBLE);
    }

    public void hideCodeWrongTv() {
        // GONE rather than INVISIBLE, so the error row takes no layout space while hidden.
        smsCodeWrong.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        codeRegisterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() removes login from the back stack, so pressing back from registration
                // does not return here.
                Intent intent = new Intent(LoginActivity.this, CodeRegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });
        verifyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captcha URL carries presenter.userTel and the current time in milliseconds,
                // so each tap gives a different URL and a fresh image is requested.
                setPictureCode(GaldeLinApplication.SERVERURL + "ntc-basis/api/auth/getCaptcha?mobile=" + presenter.userTel + "&datetime=" + System.currentTimeMillis());
            }
        });
    }

    public void setPictureCode(String tempUrl) {
        // The captcha row is made visible before loading, so the image appears in a shown layout.
        pictureCodeLay.setVisibility(View.VISIBLE);
        GlideEngine.displayImage(this, tempUrl, verifyImg, Color.parseColor("#ffffff"));
    }

    @OnClick(R.id.tv_login_forget)
    public void openForgetPasswork() {
        // Unlike registration, this keeps the login screen on the back stack.
        startActivity(new Intent(mContext, ForgetPasswordActivity.class));

    }

    /**
     * Delivered on the main thread so the toast can be shown; any event code other than 3421011 is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        if (event.getCode() == 3421011) {
            toast(getString(R.string.pwd_three_code));
        }
    }

    /**
     * intervalRange emits ticks 0 to 59 one second apart, the first at once, and completes right
     * after tick 59. The countdown therefore ends about 59 seconds after it starts.
     */
    public void changeRequestCodeBtnState() {
        // The Disposable is kept so onDestroy can stop the timer.
        countdownDisposable = Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // The button is disabled and greyed before the first tick, so no second
                        // code can be requested during the countdown.
                        btnCode.setEnabled(false);
                        btnCode.setTextColor(Color.parseColor("#C2C4C9"));
                    }
                })
                .doOnNext((Long tick) -> {
                    // With tick running 0 to 59, the label goes 60S, 59S, down to 1S.
                    btnCode.setText((60 - tick) + "S");
                })
                .doOnComplete(() -> {
                    // Completion restores the enabled state, blue text and original label.
                    btnCode.setEnabled(true);
                    btnCode.setTextColor(Color.parseColor("#3377FE"));
                    btnCode.setText(getString(R.string.get_code));
                }).subscribe();

    }

    /**
     * Validation is delegated to presenter.verifyData; a false result leaves everything as it is.
     * The phone is saved as username before the network check, so it is stored even when no
     * request is sent because the device is offline.
     */
    public void onStartLogin() {
        String phone = etLoginPhone.getText().toString();
        String smsCode = etSmsCode.getText().toString();
        String pictureCode = etPictureCode.getText().toString();
        if (presenter.verifyData(phone, smsCode, pictureCode)) {
            MySharedPreferences.saveData("username", phone);
            if (NetworkUtils.isNetworkConnected(this)) {
                new ThreeDES();
                try {
                    presenter.onStartLogin(phone, smsCode, jPushId, pictureCode);
                } catch (Exception e) {
                    // Exceptions thrown synchronously by presenter.onStartLogin are only printed,
                    // and the screen stays unchanged.
                    e.printStackTrace();
                }
            } else {
                ToastUtil.shortToast(getString(R.string.network_error));
            }
        }
    }

    /**
     * 输入特定账号和密码后点击logo，可切换服务器地址
     */
    @OnClick(R.id.img_logo)
    public void switchEnvironment() {
        // Both fields must equal the server_account and server_pass string resources exactly;
        // otherwise a logo tap does nothing.
        if (etLoginPhone.getText().toString().equals(getString(R.string.server_account)) && etSmsCode.getText().toString().equals(getString(R.string.server_pass))) {
            // The dialog is non-cancelable, so it closes only through one of its choices.
            // setContentView comes after show() so the custom layout replaces the default
            // AlertDialog content. Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear
            // over the dialog.
            AlertDialog selectServerDlg = new AlertDialog.Builder(mActivity).setCancelable(false).create();
            selectServerDlg.show();
            selectServerDlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            selectServerDlg.setContentView(R.layout.alertdialog_server_address_select);
            RelativeLayout onlineLay = selectServerDlg.findViewById(R.id.onlineServerLay);
            RelativeLayout preLay = selectServerDlg.findViewById(R.id.preServerLay);
            RelativeLayout testLay = selectServerDlg.findViewById(R.id.testServerLay);
            RelativeLayout devLay = selectServerDlg.findViewById(R.id.devServerLay);
            RelativeLayout demoLay = selectServerDlg.findViewById(R.id.demoServerLay);
            RelativeLayout inputLay = selectServerDlg.findViewById(R.id.inputServerLay);
            ImageView onlineArrow = selectServerDlg.findViewById(R.id.onlineArrow);
            ImageView preArrow = selectServerDlg.findViewById(R.id.preArrow);
            ImageView testArrow = selectServerDlg.findViewById(R.id.testArrow);
            ImageView devArrow = selectServerDlg.findViewById(R.id.devArrow);
            ImageView demoArrow = selectServerDlg.findViewById(R.id.demoArrow);

            // All five preset choices follow the same steps. Each saves the API base under
            // serverUrl, sets the static SERVERURL and WEBVIEWURL, closes the dialog and clears
            // all cookies, so a session from the previous server is not sent to the new one.
            onlineLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onlineArrow.setVisibility(View.VISIBLE);
                    MySharedPreferences.saveData("serverUrl", "https://api.online.example/");
                    GaldeLinApplication.SERVERURL = "https://api.online.example/";
                    GaldeLinApplication.WEBVIEWURL = "https://h5.online.example/";
                    selectServerDlg.dismiss();
                    ToastUtil.longToast(R.string.select_online_server);
                    GaldeLinApplication.getInstance().cookieJar.removeAll();
                }
            });

            preLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    preArrow.setVisibility(View.VISIBLE);
                    MySharedPreferences.saveData("serverUrl", "https://api.pre.example/");
                    GaldeLinApplication.SERVERURL = "https://api.pre.example/";
                    GaldeLinApplication.WEBVIEWURL = "https://h5.pre.example/";
                    selectServerDlg.dismiss();
                    ToastUtil.longToast(R.string.select_pre_online_server);
                    GaldeLinApplication.getInstance().cookieJar.removeAll();
                }
            });

            testLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    testArrow.setVisibility(View.VISIBLE);
                    MySharedPreferences.saveData("serverUrl", "https://api.qa.example/");
                    GaldeLinApplication.SERVERURL = "https://api.qa.example/";
                    GaldeLinApplication.WEBVIEWURL = "https://h5.qa.example/";
                    selectServerDlg.dismiss();
                    ToastUtil.longToast(R.string.select_test_server);
                    GaldeLinApplication.getInstance().cookieJar.removeAll();
                }
            });

            devLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    devArrow.setVisibility(View.VISIBLE);
                    MySharedPreferences.saveData("serverUrl", "https://api.dev.example/");
                    GaldeLinApplication.SERVERURL = "https://api.dev.example/";
                    GaldeLinApplication.WEBVIEWURL = "https://h5.dev.example/";
                    selectServerDlg.dismiss();
                    ToastUtil.longToast(R.string.select_dev_server);
                    GaldeLinApplication.getInstance().cookieJar.removeAll();
                }
            });

            demoLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    demoArrow.setVisibility(View.VISIBLE);
                    MySharedPreferences.saveData("serverUrl", "https://api.demo.example/");
                    GaldeLinApplication.SERVERURL = "https://api.demo.example/";
                    GaldeLinApplication.WEBVIEWURL = "https://h5.demo.example/";
                    selectServerDlg.dismiss();
                    ToastUtil.longToast(R.string.select_demo_server);
                    GaldeLinApplication.getInstance().cookieJar.removeAll();
                }
            });

            inputLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The custom-URL path sets only SERVERURL and serverUrl; WEBVIEWURL keeps its
                    // previous value.
                    selectServerDlg.dismiss();
                    AlertDialog dlg = new AlertDialog.Builder(mActivity).setCancelable(false).create();
                    dlg.show();
                    dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dlg.setContentView(R.layout.alertdialog_public_edit);
                    RelativeLayout contentLayout = dlg.findViewById(R.id.contenLayout);
                    LinearLayout buttonLayout = dlg.findViewById(R.id.buttonLayout);
                    GaldeLinApplication.getInstance().getScreenUtil().setViewSize(contentLayout, 660, 215);
                    GaldeLinApplication.getInstance().getScreenUtil().setViewSize(buttonLayout, 660, 88);
                    TextView titleTv = dlg.findViewById(R.id.titleTv);
                    titleTv.setText(R.string.input_server_url);
                    EditText contentEdt = dlg.findViewById(R.id.contentEdt);
                    Button yesBtn = dlg.findViewById(R.id.yesBtn);
                    Button cancelBtn = dlg.findViewById(R.id.cancelBtn);
                    contentEdt.setText("http://");
                    contentEdt.setSelection(7);

                    yesBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String urlStr = contentEdt.getText().toString();
                            // Full-width colons from some input methods become ASCII colons, so a
                            // host:port entry is kept intact.
                            urlStr = urlStr.replace("：", ":");
                            if (urlStr.length() > 10 && (urlStr.startsWith("http://") || urlStr.startsWith("https://"))) {
                                dlg.dismiss();
                                // A missing trailing slash is added, because callers append paths
                                // such as ntc-basis/... directly to SERVERURL.
                                if (urlStr.endsWith("/")) {
                                    MySharedPreferences.saveData("serverUrl", urlStr);
                                    GaldeLinApplication.SERVERURL = urlStr;
                                } else {
                                    MySharedPreferences.saveData("serverUrl", (urlStr + "/"));
                                    GaldeLinApplication.SERVERURL = urlStr + "/";
                                }
                                ToastUtil.longToast(R.string.set_server_url_success);
                                GaldeLinApplication.getInstance().cookieJar.removeAll();
                            } else {
                                ToastUtil.longToast(R.string.input_right_server_url);
                            }
                        }
                    });

                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dlg.dismiss();
                        }
                    });
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering and disposing stop event and countdown callbacks from touching views after
        // the screen is gone.
        EventBusUtil.unregister(this);
        if (countdownDisposable != null) countdownDisposable.dispose();
        super.onDestroy();
    }
}
