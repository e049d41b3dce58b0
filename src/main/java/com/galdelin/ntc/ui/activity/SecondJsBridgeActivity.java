/*
 * Hosts a web page in a BridgeWebView and gives it access to native features through two channels.
 * The first is named bridge handlers, each of which replies through a CallBackFunction. The second
 * is one JavaScript interface method that dispatches on an "actionname" field and replies by
 * evaluating irn_rec_call_web in the page. Many requests start a picker, camera, recorder, scanner
 * or the location client and park the page's callback in a field. onActivityResult, the location
 * listener or onNewIntent later reads that field back to reply. initViews loads the url field that
 * initData resolves, and lifecycle hooks recheck login on resume, switch NFC foreground dispatch
 * on and off, and release the location client on destroy.
 */
package com.galdelin.ntc.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.githang.statusbar.StatusBarCompat;
import com.huantansheng.easyphotos.EasyPhotos;
import com.galdelin.ntc.GaldeLinApplication;
import com.galdelin.ntc.R;
import com.galdelin.ntc.common.base.BaseActivity;
import com.galdelin.ntc.common.manager.AppManager;
import com.galdelin.ntc.common.manager.GlideEngine;
import com.galdelin.ntc.common.net.RequestParams;
import com.galdelin.ntc.common.net.UrlHelper;
import com.galdelin.ntc.common.utils.AppUtil;
import com.galdelin.ntc.common.utils.Base64Util;
import com.galdelin.ntc.common.utils.DeviceUtil;
import com.galdelin.ntc.common.utils.FileUtil;
import com.galdelin.ntc.common.utils.LanguageUtil;
import com.galdelin.ntc.common.utils.MySharedPreferences;
import com.galdelin.ntc.common.utils.NetworkUtils;
import com.galdelin.ntc.common.utils.NfcUtil;
import com.galdelin.ntc.common.utils.ToastUtil;
import com.galdelin.ntc.common.utils.eventbus.Event;
import com.galdelin.ntc.common.utils.eventbus.EventBusUtil;
import com.galdelin.ntc.common.utils.permission.DefaultRationale;
import com.galdelin.ntc.common.utils.permission.PermissionSetting;
import com.galdelin.ntc.common.view.UIActionSheetDialog;
import com.galdelin.ntc.common.view.dialog.BaseNiceDialog;
import com.galdelin.ntc.common.view.dialog.LoginInvalidDialog;
import com.galdelin.ntc.common.view.dialog.ViewConvertListener;
import com.galdelin.ntc.common.view.dialog.ViewHolder;
import com.galdelin.ntc.common.voice_record.FileUtils;
import com.galdelin.ntc.entity.UserEntity;
import com.galdelin.ntc.mvp.component.DaggerSecondJsbridgeComponent;
import com.galdelin.ntc.mvp.module.SecondJsbridgeModule;
import com.galdelin.ntc.mvp.presenter.SecondJsBridgePresenter;
import com.just.agentweb.jsbridge.BridgeHandler;
import com.just.agentweb.jsbridge.BridgeWebView;
import com.just.agentweb.jsbridge.BridgeWebViewClient;
import com.just.agentweb.jsbridge.CallBackFunction;
import com.just.agentweb.jsbridge.DefaultHandler;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.smtt.sdk.WebStorage;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances can stack: the newWebView handler and the newweb action start another instance marked
 * isSecondWeb, and the back key finishes such a child instead of offering to leave the app.
 */
public class SecondJsBridgeActivity extends BaseActivity {

    /**
     * Request code for picked images returned as compressed Base64. The chooseImage handler and
     * the getimage action both use it, so onActivityResult pushes a setimage action to the page
     * and also replies to imgData when that is set.
     */
    public static final int SELECT_IMAGE = 0X65;

    /**
     * Request code for picking one image and uploading it. On success each returned path goes to
     * the presenter's imageUpload; on cancel uploadImgData receives an empty string.
     */
    public static final int IMAGE_UPLOAD = 0X75;
    /**
     * Request code for album-only multi-image upload; the whole path list is handed to the
     * presenter's uploadMultipleImage in a single call.
     */
    public static final int MULIT_IMAGE_UPLOAD = 0X76;
    /**
     * Request code for children opened by the newWebView handler; whatever result code the child
     * finishes with, openNewWebCallback is answered with an empty string when it returns.
     */
    public static final int OPEN_NEW_WEB = 0X77;
    /**
     * Request code for the ScanActivity started by the scanCode handler; its result extras are
     * read with the CodeUtils keys.
     */
    public static final int REQUEST_CODE = 0X6F;
    /**
     * Request code for the PDF picker opened by selectAndUploadDevcieFile; the chosen file is
     * checked against the size limit in fileJson before it is uploaded.
     */
    public static final int FILE_UPLOAD = 0X74;
    /**
     * Single-Uri callback for the page's file input. openFileChooser sets it and the FILE_CHOOSER
     * branch consumes it once and clears it. A second chooser opened while one is pending
     * overwrites the first, so only the latest is answered.
     */
    ValueCallback<Uri> mUploadMessage;

    /**
     * 录制视频
     */
    public static final int RECORD_VIDEO = 0X72;

    /**
     * 音频文件上传
     */
    public static final int AUDIO_FILE_UPLOAD = 0X73;


    /**
     * 录音
     */
    public static final int RECORD_VOICE = 0X71;

    public static final String SCHEMA_REAL = "esign://com.tsign.esign/realBack";
    public static final String SCHEMA_SIGN = "esign://com.tsign.esign/signBack";

    public static final int REQUEST_IMAGE = 0X70;
    /**
     * Selects which pending location request the next successful result answers. getLocation,
     * getAddress, getMultiAddress and the request_location action each overwrite it, so only the
     * most recent kind is served.
     */
    RegisterType type;

    /**
     * Kinds of location request. The listener switches on the constant itself; the int and name
     * each constant carries are not read anywhere in this activity.
     */
    public static enum RegisterType {
        LOCATION(0, "获取经纬度"),
        ADDRESS(1, "获取位置"),
        MULTI_ADDRESS(2, "获取格式化位置"),
        REQUEST_LOCATION(3, "请求定位");
        private int type;

        private String name;

        RegisterType(int type, String name) {
            this.type = type;
            this.name = name;
        }

        public int getType() {
            return type;
        }

        /**
         * Enum constants are process-wide singletons, so changing the value here changes it for
         * every holder of that constant; the same holds for setName and for MideaType's setters.
         */
        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


    /**
     * Filled by the Dagger component in initData. onResume, the logout and checkLoginStatus
     * handlers and every upload path call it, so injection must have happened before those run.
     */
    @Inject
    SecondJsBridgePresenter jsBridgePresenter;

    /**
     * The WebView.
     */
    @BindView(R.id.wb_bridge)
    BridgeWebView mWebView;


    /**
     * Pull-to-refresh wrapper. initViews turns both refresh and load-more off, and only the
     * openPulltoRefresh and closePulltoRefresh actions change refresh afterwards.
     */
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;


    /**
     * Rationale shown by AndPermission. It is created in initViews before requestPermission needs
     * it and is reused by openCamera and the request_location action.
     */
    private Rationale mRationale;
    /**
     * Sends the user to the system settings screen when a permission is denied permanently;
     * requestPermission builds a new one on each call.
     */
    private PermissionSetting mSetting;
    /**
     * 定位+逆地址信息 Service Class.
     */
    private AMapLocationClient mLocationClient = null;

    /**
     * 定位结果回调.
     */
    private AMapLocationListener mLocationListener;


    /**
     * Relaunches this same activity with FLAG_ACTIVITY_SINGLE_TOP, so NFC tags seen while in the
     * foreground arrive through onNewIntent rather than starting a new instance. onStart rebuilds
     * it, which happens before onResume hands it to enableForegroundDispatch.
     */
    private PendingIntent mPendingIntent;

    /**
     * Controls what happens to recorded or chosen media. onActivityResult uploads under
     * UPLOAD_NO_SAVE and UPLOAD_AND_SAVE; for SAVE_NO_UPLOAD, or when no mode is set, it only
     * reports the local path.
     */
    public enum MideaType {
        UPLOAD_NO_SAVE(0, "上传不存储"),
        SAVE_NO_UPLOAD(1, "不上传只存储"),
        UPLOAD_AND_SAVE(2, "上传并且存储");
        private int type;

        private String name;

        MideaType(int type, String name) {
            this.type = type;
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Title from the launch bundle. A non-empty value shows the title bar with that text; an empty
     * or missing one hides it.
     */
    private String title;

    @BindView(R.id.rootView)
    RelativeLayout rootView;

    /**
     * Resolves the page to load and wires dependencies. The application's WEBVIEWURL is the
     * default, and a bundle can override it with "url", mark the instance as a child with
     * "isSecondWeb" and set "title". getString falls back to the default only when a key is
     * absent, so an empty "url" value stays empty. With "closeOthers" equal to 1, this class is
     * passed to AppManager's finishActivityWithout.
     */
    @Override
    protected void initData(Bundle bundle) {
        url = GaldeLinApplication.WEBVIEWURL;
        AppManager.getAppManager().addActivity(this);
        // The presenter is injected here; onResume and many bridge handlers call it later.
        DaggerSecondJsbridgeComponent.builder().secondJsbridgeModule(new SecondJsbridgeModule(this)).build().inject(this);

        if (bundle != null) {
            isSecondWeb = bundle.getBoolean("isSecondWeb", false);
            url = bundle.getString("url", GaldeLinApplication.WEBVIEWURL);
            title = bundle.getString("title", "");
            if (bundle.getInt("closeOthers", 0) == 1) {
                AppManager.getAppManager().finishActivityWithout(this.getClass());
            }
        }

    }


    /**
     * Left empty: initWebView makes the first page load, and only when the network is connected.
     */
    @Override
    protected void loadData() {

    }

    /**
     * Builds the screen in a fixed order: status bar and title bar, EventBus registration, WebView
     * settings, bridge handlers, location client, rationale, then the permission request. The
     * handlers reach mLocationClient only when the page calls them, but requestPermission needs
     * mRationale, so the rationale is created just before it.
     */
    @Override
    protected void initViews(Bundle saveInstanceState) {
        // Fixed starting colour; the page can change it later through the setStateBarColor
        // handler.
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#3880ff"));
        if (title != null && title.length() > 0) {
            mTitleBar.setVisibility(View.VISIBLE);
            mTitleBar.setTitle(title);
        } else {
            mTitleBar.setVisibility(View.GONE);
        }
        // Registration comes before the WebView is configured, and the subscriber is sticky. An
        // event posted earlier can therefore be delivered during registration, ahead of
        // initWebView's own first load.
        EventBusUtil.register(this);

        initWebView();
        initJSFunction();
        initLocation();
        mRationale = new DefaultRationale();
        // Both gestures start disabled; the page can turn refresh back on with the
        // openPulltoRefresh action, and load-more is never enabled in this activity.
        this.mRefreshLayout.setEnableLoadMore(false);
        this.mRefreshLayout.setEnableRefresh(false);
        // Requests every runtime permission up front. The grant callback does nothing, so
        // openCamera, request_location and scan_code each request their own permission again when
        // used.
        requestPermission();


        // Retry logic for the offline overlay. While offline, the overlay stays visible. Once
        // online, if no page was ever loaded (getUrl is null), the start url is loaded. Otherwise
        // the one-shot noNetworkUrl set by openNetErrorView wins, and failing that the current
        // page reloads only when noNetworkReloadPage is true.
        reLoadUrlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkConnected(mContext)) {
                    if (mWebView.getUrl() == null) {
                        mWebView.loadUrl(url);
                        noNetworkLay.setVisibility(View.GONE);
                    } else {
                        //判断是否有webview 的重连地址
                        if (noNetworkUrl.length() > 0) {
                            mWebView.loadUrl(noNetworkUrl);
                            // Cleared so that a later retry falls through to the reload rule
                            // instead of visiting this address again.
                            noNetworkUrl = "";
                        } else {
                            if (noNetworkReloadPage) {
                                mWebView.reload();
                            }
                        }
                        noNetworkLay.setVisibility(View.GONE);
                    }
                } else {
                    noNetworkLay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Keeps showLoginInvalidDialog from stacking dialogs. Repeated triggers while it is true do
     * nothing, and it is reset only inside the dialog's two button handlers.
     */
    private Boolean loginInvalidShow = false;

    /**
     * Shows the session-expired dialog at most once at a time. Before showing it, the saved
     * access_token and current_tenant are removed, and the WebView cache and history and all web
     * storage are cleared. The application's cookieJar and its cookie store are emptied, and the
     * CookieManager cookies are removed and flushed. A non-empty logoutText replaces the dialog's
     * message.
     */
    public void showLoginInvalidDialog(String logoutText) {
        if (!loginInvalidShow) {
            loginInvalidShow = true;
            MySharedPreferences.removeData("access_token");
            MySharedPreferences.removeData("current_tenant");
            mWebView.clearCache(true);
            mWebView.clearHistory();
            WebStorage.getInstance().deleteAllData();
            GaldeLinApplication.getInstance().cookieJar.removeAll();
            GaldeLinApplication.getInstance().cookieJar.getCookieStore().removeAll();
            CookieManager.getInstance().removeSessionCookie();
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().flush();

            // The dialog is given a margin of 45 and setOutCancel(false), and each button
            // dismisses it before acting.
            LoginInvalidDialog.newInstance().setConvertListener(new ViewConvertListener() {
                @Override
                protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                    if (logoutText != null && logoutText.length() > 0) {
                        holder.setText(R.id.message, logoutText);
                    }
                    holder.setOnClickListener(R.id.confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // The home page counts as url followed by "tabs/home", so a start url
                            // ending in a slash matches its own home page. When the WebView is
                            // already there, the reload is skipped.
                            if (!(url + "tabs/home").equals(mWebView.getUrl())) {
                                mWebView.loadUrl(url);
                            }
                            loginInvalidShow = false;
                        }
                    });

                    holder.setOnClickListener(R.id.reLogin, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            if (!(url + "tabs/home").equals(mWebView.getUrl())) {
                                mWebView.loadUrl(url);
                            }
                            loginInvalidShow = false;
                            // reLogin does everything confirm does and also opens LoginActivity
                            // with a fade-out transition.
                            Intent intent = new Intent(SecondJsBridgeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(0, R.anim.zoom_alpha_out);
                        }
                    });
                }
            }).setMargin(45).setOutCancel(false).show(getSupportFragmentManager());
        }
    }

    /**
     * 申请权限
     */
    private void requestPermission() {
        // Requests phone state, storage, camera, location and microphone in one batch. Any denial
        // shows a failure toast, and if a denied permission is marked never-ask-again, mSetting
        // offers the settings screen.
        mSetting = new PermissionSetting(this);
        AndPermission.with(this)
                .permission(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                )
                .rationale(mRationale)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        SecondJsBridgeActivity.this.toast(R.string.failure);
                        if (AndPermission.hasAlwaysDeniedPermission(SecondJsBridgeActivity.this, permissions)) {
                            mSetting.showSetting(permissions);
                        }
                    }
                })
                .start();
    }


    /**
     * Start page of this instance. It is also the second host that shouldOverrideUrlLoading keeps
     * inside the app, and the page that event 1118483 and the login dialog reload.
     */
    private String url;

    @BindView(R.id.noNetworkLay)
    RelativeLayout noNetworkLay;
    @BindView(R.id.reLoadUrlBtn)
    Button reLoadUrlBtn;
    /**
     * True for children started by newWebView or newweb; askExit then finishes on back with no
     * history instead of asking to exit.
     */
    private Boolean isSecondWeb = false;
    /**
     * Time of the last first back press at the root. A second press less than 2000 ms later exits,
     * and it starts at 0, so the first press always shows the toast.
     */
    private long exitTime;


    @Override
    protected int getLayoutId() {
        return R.layout.gy_js_bridge_layout;
    }

    @Override
    protected void initListeners() {

    }

    /**
     * The PendingIntent is built here so it exists before onResume passes it to
     * enableForegroundDispatch.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    /**
     * Handles three event codes from the EventBus. 1118481 loads the URL carried as the event data
     * and clears history, 1118482 asks the presenter to recheck login, and 1118483 clears history
     * and returns to the start url. Other codes are ignored, and because the subscriber is sticky,
     * a matching event posted before registration is still received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(Event event) {
        if (event.getCode() == 1118481) {
            mWebView.loadUrl((String) event.getData());
            mWebView.clearHistory();
            // The load is issued whether or not there is a connection; only the overlay follows
            // connectivity.
            if (NetworkUtils.isNetworkConnected(mContext)) {
                noNetworkLay.setVisibility(View.GONE);
            } else {
                noNetworkLay.setVisibility(View.VISIBLE);
            }
        } else if (event.getCode() == 1118482) {
            jsBridgePresenter.checkLoginState();
        } else if (event.getCode() == 1118483) {
            mWebView.clearHistory();
            mWebView.loadUrl(url);
            if (NetworkUtils.isNetworkConnected(mContext)) {
                noNetworkLay.setVisibility(View.GONE);
            } else {
                noNetworkLay.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Rechecks login each time the screen comes back to the front, then claims NFC tags while
     * visible. Null filters and tech lists route every tag to this activity, and a device without
     * NFC returns a null adapter and skips the step.
     */
    @Override
    protected void onResume() {
        super.onResume();
        jsBridgePresenter.checkLoginState();
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }

    /**
     * Releases foreground dispatch before the activity leaves the foreground, mirroring the enable
     * in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * Unregisters from EventBus first so no event reaches views that are being torn down, then
     * stops and destroys the location client and clears the WebView cache, disk files included.
     */
    @Override
    public void onDestroy() {
        EventBusUtil.unregister(this);
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        mWebView.clearCache(true);
        super.onDestroy();
    }

    /**
     * Initialization WebView.
     */
    private void initWebView() {
        // Enables a wide viewport, DOM storage, the app cache, web databases and file access.
        // Geolocation data goes to the app's private "database" directory.
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationDatabasePath(dir);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Replaces the whole default user agent with a fixed prefix, the app's version code and a
        // suffix, so the page can tell it runs inside the app and which build.
        settings.setUserAgentString("rootcloud/v" + AppUtil.getAppVersionCode(mContext, AppUtil.getAppPackageName(mContext)) + "(android rootcloud)");
        // 允许定位。
        settings.setGeolocationEnabled(true);
        // Remote debugging of web contents follows the build: it is on only when the installed app
        // carries FLAG_DEBUGGABLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // From Lollipop a WebView blocks third-party cookies by default, so they are allowed
        // explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        // Exposes this activity to the page as window.jsObj. Only @JavascriptInterface methods,
        // here irn_rec_call_native, can be called, and they run on a WebView background thread
        // rather than the main thread.
        mWebView.addJavascriptInterface(this, "jsObj");

        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示
        mWebView.setSoundEffectsEnabled(true);
        mWebView.requestFocusFromTouch();
        // Replies to bridge messages that name no registered handler.
        mWebView.setDefaultHandler(new DefaultHandler());
        // Sends every form of the page's file input to pickFile. The openFileChooser overloads
        // store the single-Uri callback directly. onShowFileChooser wraps its array callback in a
        // single-Uri adapter, so one picked file arrives as a one-element array and a cancel as
        // null.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                pickFile();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true promises the WebView that its callback will be answered. The
                // FILE_CHOOSER branch of onActivityResult keeps that promise, passing null on
                // cancel.
                openFileChooser(uri -> filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri}));
                return true;
            }

            // Blocks network images until progress reaches 50 so the page's text and scripts load
            // first. For example, at 30 images stay blocked and at 80 they load.
            public void onProgressChanged(WebView view, int progress) {
                if (progress >= 50) {
                    mWebView.getSettings().setBlockNetworkImage(false);
                } else {
                    mWebView.getSettings().setBlockNetworkImage(true);
                }
                super.onProgressChanged(view, progress);
            }

            // Answers each geolocation prompt with allow for the asking origin. retain is false,
            // so the WebView asks again on the next request.
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }


        });


        // Keeps http and https navigation in the app only for the host of the application's
        // WEBVIEWURL or of this instance's url. Other web pages open in an external browser, tel:
        // links open the dialer, and mailto: and geo: go to whichever app handles them. Every
        // other scheme falls through to BridgeWebViewClient's own handling.
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }

                Uri uri = Uri.parse(url);
                if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
                    //别的站点的页面用系统浏览器打开，不能调用jsObj和bridge
                    if (UrlHelper.sameHost(url, GaldeLinApplication.WEBVIEWURL) || UrlHelper.sameHost(url, SecondJsBridgeActivity.this.url)) {
                        // Checking both hosts lets a child opened on a different host keep
                        // navigating within its own site.
                        view.loadUrl(url);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    // Returning true for every http and https URL means the WebView never follows
                    // them by itself; same-host pages are loaded explicitly above.
                    return true;
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("mailto:") || url.startsWith("geo:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    SecondJsBridgeActivity.this.startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }


        });


        // The first load happens only when connected. Offline, the overlay shows, and because
        // getUrl is still null, the reload button later loads url.
        if (NetworkUtils.isNetworkConnected(mContext)) {
            noNetworkLay.setVisibility(View.GONE);
            mWebView.loadUrl(url);
        } else {
            noNetworkLay.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Each CallBackFunction field holds the page callback from the latest call of one handler
     * until its asynchronous result arrives. A new call to the same handler overwrites it, so only
     * the latest caller is answered.
     */
    CallBackFunction imgData;

    CallBackFunction location;
    CallBackFunction uploadImgData; //图片上传回调
    public CallBackFunction uploadMulitImgData;  //多张图片上传回调
    CallBackFunction openNewWebCallback;  //打开新webview的回调

    CallBackFunction address;
    CallBackFunction multiAddressCallback;
    CallBackFunction uploadFileCallback;
    CallBackFunction recordVoiceCallback;
    CallBackFunction recordVideoCallback;
    /**
     * The callbacks of readFromNFC and writeNFCData, handed to NfcUtil in onNewIntent. Both are
     * cleared together once NfcUtil reports a tag was handled.
     */
    CallBackFunction readNfcCallback;
    CallBackFunction writeNfcCallback;
    CallBackFunction scanCodeCallback;

    /**
     * Raw writeNFCData payload, passed unchanged to NfcUtil with every tag that arrives; it is not
     * cleared when the callbacks are.
     */
    String writeData;  //写入到nfc的内容


    /**
     * Set by recodeVideoAndUpload, recodeAudioAndUpload and uploadFile, and read in
     * onActivityResult. An unrecognised saveToAlbum or saveToLocal value keeps the previous mode.
     * While null, the RECORD_VIDEO and RECORD_VOICE branches only report the local path.
     */
    public MideaType mideaType;

    /**
     * Registers the named bridge handlers. Some reply at once through function.onCallBack; others
     * store function in a field and start an activity or the location client, leaving the reply to
     * a later callback. A malformed JSON payload is caught and printed, and the page's callback
     * then goes unanswered.
     */
    private void initJSFunction() {
        //调用js把指定的key的value保存在本地
        mWebView.registerHandler("saveDataToLocal", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Stores "text" under "keyString"; optString turns a missing field into an
                    // empty string, and the callback is not called even on success.
                    JSONObject jsonObject = new JSONObject(data);
                    MySharedPreferences.saveData(jsonObject.optString("keyString"), jsonObject.optString("text"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //调用js把指定的key的value读取出来
        mWebView.registerHandler("loadDataFromLocal", new BridgeHandler() {
            // data is the preference key itself, not JSON. Only pages on the WEBVIEWURL host
            // receive the stored value; any other page, including a child on another host, gets an
            // empty string, as does a missing key.
            @Override
            public void handler(String data, CallBackFunction function) {
                //只给本站页面读取
                String value = UrlHelper.sameHost(mWebView.getUrl(), GaldeLinApplication.WEBVIEWURL) ? MySharedPreferences.getString(data, "") : "";
                function.onCallBack(value);
            }
        });

        //调用js 将本地的缓存删除
        mWebView.registerHandler("logout", new BridgeHandler() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void handler(String data, CallBackFunction function) {
                // Clears the same session state as showLoginInvalidDialog except WebView history,
                // and also calls the presenter's logout. The page is not reloaded and the callback
                // is not answered.
                MySharedPreferences.removeData("access_token");
                MySharedPreferences.removeData("current_tenant");
                jsBridgePresenter.logout();
                mWebView.clearCache(true);
                WebStorage.getInstance().deleteAllData();
                GaldeLinApplication.getInstance().cookieJar.removeAll();
                GaldeLinApplication.getInstance().cookieJar.getCookieStore().removeAll();
                CookieManager.getInstance().removeSessionCookie();
                CookieManager.getInstance().removeAllCookie();
                CookieManager.getInstance().flush();


            }
        });
        //显示登录页面
        mWebView.registerHandler("showLoginView", new BridgeHandler() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(SecondJsBridgeActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(0, R.anim.zoom_alpha_out);
            }
        });
        //调用js 获取UserInfo
        mWebView.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Replies with the stored username in both loginName and mobile, or empty
                    // strings when none is saved.
                    String userName = MySharedPreferences.getString("username", "");
                    jsonObject.put("loginName", userName);
                    jsonObject.put("mobile", userName);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //调用js 显示标题
        mWebView.registerHandler("showtitlebar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mTitleBar.setVisibility(View.VISIBLE);
            }
        });
        //调用js 隐藏掉标题
        mWebView.registerHandler("hidetitlebar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mTitleBar.setVisibility(View.GONE);
            }
        });

        //调用js 选择图片
        mWebView.registerHandler("chooseImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The callback is stored before parsing, so a malformed payload leaves imgData set
                // but no picker open.
                imgData = function;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    final int count = jsonObject.optInt("count");
                    // sizeType must be present, because getString throws JSONException when it is
                    // missing and no picker opens. For sourceType, two entries open the
                    // camera-or-album sheet and one entry of "album" or "camera" opens that
                    // source. Any other length or value starts nothing.
                    String sizeType = jsonObject.getString("sizeType");
                    JSONArray sourceTypes = jsonObject.getJSONArray("sourceType");
                    if (sourceTypes.length() == 2) { //两种都选
                        openCameraAndSeletePicture(count, SELECT_IMAGE);
                    }
                    if (sourceTypes.length() == 1) { //只传了一种
                        if ("album".equals(sourceTypes.get(0))) {
                            openPhotoAlbum(count, SELECT_IMAGE);
                        } else if ("camera".equals(sourceTypes.get(0))) {
                            openCamera(SELECT_IMAGE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //调用js 上传图片
        mWebView.registerHandler("uploadImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Uses the same source selection as chooseImage, but always one image under
                // IMAGE_UPLOAD; originImage is recorded from the payload and is false when absent.
                uploadImgData = function;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    originImage = jsonObject.optBoolean("originImage");
                    JSONArray sourceTypes = jsonObject.getJSONArray("sourceType");
                    if (sourceTypes.length() == 2) { //两种都选
                        openCameraAndSeletePicture(1, IMAGE_UPLOAD);
                    }
                    if (sourceTypes.length() == 1) { //只传了一种
                        if ("album".equals(sourceTypes.get(0))) {
                            openPhotoAlbum(1, IMAGE_UPLOAD);
                        } else if ("camera".equals(sourceTypes.get(0))) {
                            openCamera(IMAGE_UPLOAD);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //调用js 多张上传图片
        mWebView.registerHandler("uploadAlbumImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                uploadMulitImgData = function;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    originImage = jsonObject.optBoolean("originImage");
                    // Album only, allowing up to count images; a missing count becomes 0 through
                    // optInt and goes straight to the album's setCount.
                    int count = jsonObject.optInt("count");
                    openPhotoAlbum(count, MULIT_IMAGE_UPLOAD);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //调用js 关闭窗口
        mWebView.registerHandler("closeView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Finishing here lets a parent waiting under OPEN_NEW_WEB answer its
                // openNewWebCallback.
                SecondJsBridgeActivity.this.finish();
            }
        });


        //调用js 扫描二维码
        mWebView.registerHandler("scanCode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // onActivityResult gives the reply: a successful scan returns cancel 0 with
                // codeString, a cancelled scan returns cancel 1, and a failed decode only shows a
                // toast.
                scanCodeCallback = function;
                Intent intent = new Intent(mContext, ScanActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });


        //调用js 去打开新的webview
        mWebView.registerHandler("newWebView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Starts a child for "path" with "title" and isSecondWeb set, and the child's
                    // return answers openNewWebCallback. With closeSelf true, this instance
                    // finishes at once and so never receives that result.
                    openNewWebCallback = function;
                    JSONObject jsonObject = new JSONObject(data);
                    //用自己继承的Bridgejs 来打开新的Activity
                    Intent intent = new Intent(mContext, SecondJsBridgeActivity.class);
                    intent.putExtra("url", jsonObject.optString("path"));
                    intent.putExtra("title", jsonObject.optString("title"));
                    intent.putExtra("isSecondWeb", true);
                    startActivityForResult(intent, OPEN_NEW_WEB);
                    if (jsonObject.optBoolean("closeSelf")) {
                        SecondJsBridgeActivity.this.finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        //调用js 获取经纬度
        mWebView.registerHandler("getLocation", new BridgeHandler() {
            // The three location handlers share one single-shot client: each starts it, stores its
            // callback and sets type. The listener answers only the callback that matches the
            // latest type, then stops the client.
            @Override
            public void handler(String data, CallBackFunction function) {
                //开启定位功能
                mLocationClient.startLocation();
                location = function;
                type = RegisterType.LOCATION;
            }
        });

        //调用js 获取位置
        mWebView.registerHandler("getAddress", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mLocationClient.startLocation();
                type = RegisterType.ADDRESS;
                address = function;
            }
        });

        //调用js 获取详细的位置信息
        mWebView.registerHandler("getMultiAddress", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mLocationClient.startLocation();
                type = RegisterType.MULTI_ADDRESS;
                multiAddressCallback = function;
            }
        });

        //调用js 获取系统的语言环境
        mWebView.registerHandler("getSystemLanguage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = new JSONObject();
                // Replies with {"language": ...}, carrying whatever LanguageUtil reports for the
                // system.
                String language = LanguageUtil.getInstance().getSystemLanguage();
                try {
                    jsonObject.put("language", language);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //js读nfc
        mWebView.registerHandler("readFromNFC", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only arms a read; NfcUtil supplies the reply when a tag reaches onNewIntent
                // while the activity is in the foreground.
                readNfcCallback = function;
            }
        });


        //js写nfc
        mWebView.registerHandler("writeNFCData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Arms a write of this payload on the next tag that reaches onNewIntent; NfcUtil
                // answers the callback.
                writeData = data;
                writeNfcCallback = function;
            }
        });

        //录制视频，并保存 上传
        mWebView.registerHandler("recodeVideoAndUpload", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                recordVideoCallback = function;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // secondTime defaults to 30 and becomes the capture intent's duration limit in
                    // seconds.
                    int time = jsonObject.optInt("secondTime", 30);
                    int localType = jsonObject.optInt("saveToAlbum", 0);
                    // The camera is started before mideaType is set, but its result arrives later
                    // in onActivityResult, after the switch below has run. saveToAlbum 0, 1 and 2
                    // select UPLOAD_NO_SAVE, SAVE_NO_UPLOAD and UPLOAD_AND_SAVE.
                    recerdVideo(time);
                    switch (localType) {
                        case 0:
                            mideaType = MideaType.UPLOAD_NO_SAVE;
                            break;
                        case 1:
                            mideaType = MideaType.SAVE_NO_UPLOAD;
                            break;
                        case 2:
                            mideaType = MideaType.UPLOAD_AND_SAVE;
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        //录制语音，并保存 上传
        mWebView.registerHandler("recodeAudioAndUpload", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                recordVoiceCallback = function;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // saveToLocal uses the same 0, 1 and 2 mapping as the video handler. Here the
                    // mode is set before VoiceRecordActivity starts, and secondTime, default 30,
                    // is passed as its duration limit.
                    int localType = jsonObject.optInt("saveToLocal", 0);

                    switch (localType) {
                        case 0:
                            mideaType = MideaType.UPLOAD_NO_SAVE;
                            break;
                        case 1:
                            mideaType = MideaType.SAVE_NO_UPLOAD;
                            break;
                        case 2:
                            mideaType = MideaType.UPLOAD_AND_SAVE;
                            break;
                    }

                    int time = jsonObject.optInt("secondTime", 30);
                    recerdVoice(time);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        // deleteFile, true by default, selects UPLOAD_NO_SAVE, and false selects UPLOAD_AND_SAVE.
        // The presenter uploads only when FileUtils.isMediaFile accepts the path; otherwise
        // uploadFileCallback stays stored and is not answered here.
        mWebView.registerHandler("uploadFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                uploadFileCallback = function;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String filePath = jsonObject.optString("filePath", "");
                    boolean deleteFile = jsonObject.optBoolean("deleteFile", true);
                    if (deleteFile) {
                        mideaType = MideaType.UPLOAD_NO_SAVE;
                    } else {
                        mideaType = MideaType.UPLOAD_AND_SAVE;
                    }
                    //只上传app录制的媒体文件
                    if (FileUtils.isMediaFile(mContext, filePath)) {
                        jsBridgePresenter.upload(filePath, getString(R.string.file_upload), AUDIO_FILE_UPLOAD);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


        // Deletes only paths that FileUtils.isMediaFile accepts and sends nothing back to the page
        // either way.
        mWebView.registerHandler("deleteFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String filePath = jsonObject.optString("filePath", "");
                    //只删除app录制的媒体文件
                    if (FileUtils.isMediaFile(mContext, filePath)) {
                        FileUtils.delFile(filePath);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //播放视频
        mWebView.registerHandler("playVideo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String filePath = jsonObject.optString("filePath", "");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(filePath), "video/*");
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //播放录音
        mWebView.registerHandler("playAudio", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String filePath = jsonObject.optString("filePath", "");
                    // Opens VoiceRecordActivity in playback mode for the given path rather than
                    // recording.
                    Intent intent = new Intent(SecondJsBridgeActivity.this, VoiceRecordActivity.class);
                    intent.putExtra("path", filePath);
                    intent.putExtra("isPlayerType", true);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //点击回退按钮时，是否需要退出app
        mWebView.registerHandler("canExitApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A payload without the key resets the flag to false, even though the field
                    // starts out true.
                    canExitApp = jsonObject.optBoolean("canExitApp", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Replies with the app's versionName under the key visionName.
        mWebView.registerHandler("getVisionName", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = new JSONObject();
                String versionName = AppUtil.getAppVersionName(SecondJsBridgeActivity.this, AppUtil.getAppPackageName(SecondJsBridgeActivity.this));
                try {
                    jsonObject.put("visionName", versionName);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // Keeps the raw payload in fileJson, read later for maxSize and message, and opens a
        // picker for openable PDF files under FILE_UPLOAD.
        mWebView.registerHandler("selectAndUploadDevcieFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                fileJson = data;
                uploadDeviceFileCallback = function;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("application/pdf");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, FILE_UPLOAD);
            }
        });


        //设置StateBar的颜色
        mWebView.registerHandler("setStateBarColor", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Accepts only a "#" followed by 6 or 8 more characters, such as "#3880ff" or
                // "#ff3880ff"; a value like "#fff" is ignored.
                if (data.startsWith("#") && (data.length() == 7 || data.length() == 9)) {
                    StatusBarCompat.setStatusBarColor(SecondJsBridgeActivity.this, Color.parseColor(data));
                }
            }
        });

        // Lets the page lock the back key: with canGoBack false, askExit shows message when
        // non-empty and does nothing else. A payload missing the keys restores true and an empty
        // message.
        mWebView.registerHandler("canGoBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    canGoBack = jsonObject.optBoolean("canGoBack", true);
                    goBackMsg = jsonObject.optString("message", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // loginStatus is true exactly when a non-empty access_token is saved; the token itself is
        // not sent.
        mWebView.registerHandler("getLoginStatus", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    String token = MySharedPreferences.getString("access_token", "");
                    jsonObject.put("loginStatus", token.length() > 0);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs the same presenter check that onResume runs; nothing is sent back.
        mWebView.registerHandler("checkLoginStatus", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                jsBridgePresenter.checkLoginState();
            }
        });

        // Shows the offline overlay even when connected and records what the reload button should
        // do. "path" is where it goes next (empty when absent), and "reloadPage" says whether to
        // reload otherwise (false when absent). A malformed payload still leaves the overlay
        // shown.
        mWebView.registerHandler("openNetErrorView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                noNetworkLay.setVisibility(View.VISIBLE);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    noNetworkUrl = jsonObject.optString("path");
                    noNetworkReloadPage = jsonObject.optBoolean("reloadPage", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Envelope of "actionname" and "data" sent to irn_rec_call_web. Several senders read the field
     * inside a posted Runnable, so the page receives whatever map the field holds when that
     * Runnable runs.
     */
    private HashMap<String, Object> dataMap = new HashMap<>();

    /**
     * Builds a client that returns one location result with reverse geocoding, so the address
     * fields are filled. Any non-zero error code sends no reply, and code 12 also shows the SDK's
     * detail text as a toast.
     */
    private void initLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    // 定位成功回调信息，设置相关消息
                    if (type != null) {
                        // type stays null until a location handler or request_location sets it. A
                        // result arriving before then answers no one, but the client is still
                        // stopped.
                        switch (type) {
                            case LOCATION:
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("latitude", aMapLocation.getLatitude());
                                    jsonObject.put("longitude", aMapLocation.getLongitude());
                                    location.onCallBack(jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case ADDRESS:
                                // Replies with the formatted address string alone, not JSON.
                                address.onCallBack(aMapLocation.getAddress());
                                break;
                            case MULTI_ADDRESS:
                                // Flattens nine address parts into one JSON object: formatted
                                // address, country, province, city, district, street, street
                                // number, city code and ad code.
                                Map<String, String> map = new HashMap<>();
                                map.put("formattedAddress", aMapLocation.getAddress());
                                map.put("country", aMapLocation.getCountry());
                                map.put("province", aMapLocation.getProvince());
                                map.put("city", aMapLocation.getCity());
                                map.put("district", aMapLocation.getDistrict());
                                map.put("street", aMapLocation.getStreet());
                                map.put("number", aMapLocation.getStreetNum());
                                map.put("citycode", aMapLocation.getCityCode());
                                map.put("adcode", aMapLocation.getAdCode());
                                JSONObject jsonObject = new JSONObject(map);
                                multiAddressCallback.onCallBack(jsonObject.toString());
                                break;
                            case REQUEST_LOCATION:
                                // Sent to the page as
                                // {"actionname":"requestLocationResult","data":{"address":...}}
                                // through irn_rec_call_web rather than a bridge callback.
                                dataMap.put("data", Collections.singletonMap("address", aMapLocation.getAddress()));
                                dataMap.put("actionname", "requestLocationResult");
                                sendJsonToH5(new JSONObject(dataMap).toString());
                                break;

                        }
                    }
                    // Stopped after every successful result, whether or not a callback was
                    // answered.
                    mLocationClient.stopLocation();
                } else if (aMapLocation.getErrorCode() == 12) {
                    // Only error code 12 produces visible feedback; other errors are silent.
                    SecondJsBridgeActivity.this.toast(aMapLocation.getLocationDetail());
                }
            }
        };
        mLocationClient.setLocationListener(mLocationListener);
    }


    /**
     * Requests camera permission on each use, then starts the EasyPhotos camera with the app's
     * FileProvider authority, and the photo returns under requestCode. A denial only shows a
     * toast, leaving the stored page callback unanswered.
     */
    private void openCamera(final int requestCode) {
        AndPermission.with(this).
                permission(Manifest.permission.CAMERA)
                .rationale(mRationale)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        EasyPhotos.createCamera(mActivity).setFileProviderAuthority("com.galdelin.ntc.fileProvider").start(requestCode);
                    }
                }).onDenied(new Action() {
            @Override
            public void onAction(@NonNull List<String> permissions) {
                ToastUtil.longToast("拍照功能无法使用");
            }
        }).start();
    }


    /**
     * Opens the EasyPhotos album with GlideEngine loading the images and a limit of count picks;
     * the chosen paths return under requestCode.
     */
    private void openPhotoAlbum(int count, final int requestCode) {
        EasyPhotos.createAlbum(mActivity, false, GlideEngine.getInstance()).setCount(count).start(requestCode);
    }

    /**
     * Accepts any MIME type among openable files and shows them through a system chooser; the
     * result returns under FILE_CHOOSER to mUploadMessage.
     */
    public void pickFile() {
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
        chooserIntent.setType("*/*");
        startActivityForResult(Intent.createChooser(chooserIntent, "File Browser"), FILE_CHOOSER);
    }


    /**
     * Request code 0 for the page's file input. onActivityResult lets this code through even when
     * the result is not RESULT_OK, so a cancel still gives the WebView its null reply.
     */
    int FILE_CHOOSER = 0;
    /**
     * Raw selectAndUploadDevcieFile payload, parsed in the FILE_UPLOAD branch for maxSize in
     * kilobytes and an optional message.
     */
    private String fileJson;

    /**
     * Routes each result, by request code, to the callback stored when the request began. OK
     * results and every FILE_CHOOSER result take the first chain. Other results send cancel
     * replies for some requests and are otherwise ignored. Any exception is logged under the tag
     * "error" and swallowed, leaving that request's page callback unanswered.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (Activity.RESULT_OK == resultCode || requestCode == FILE_CHOOSER) {
                //获取选择的照片
                if (requestCode == SELECT_IMAGE) {
                    // Compresses each pick (quality 60, width at most 1024) on the IO scheduler
                    // and encodes it to Base64 on the main thread. Results are collected in
                    // arrival order, so the page gets its reply once the list reaches the number
                    // of picks: with three paths, after the third file. A compression error only
                    // prints, so that reply never comes.
                    ArrayList<String> resultPaths = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths");
                    final ArrayList<String> resultFile64 = new ArrayList<>();
                    for (int i = 0; i < resultPaths.size(); i++) {
                        String path = resultPaths.get(i);
                        new Compressor(mContext)
                                .setQuality(60).setMaxWidth(1024)
                                .compressToFileAsFlowable(new File(path))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<File>() {
                                               @Override
                                               @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                               public void accept(File compressedFile) {
                                                   resultFile64.add(Base64Util.encodeFile2Base64(compressedFile));
                                                   if (resultPaths.size() == resultFile64.size()) {
                                                       // The images go out twice: as a setimage action
                                                       // through irn_rec_call_web and as a JSON array
                                                       // through imgData.
                                                       setImage(resultFile64);
                                                       String[] imageData = resultFile64.toArray(new String[resultFile64.size()]);
                                                       try {
                                                           imgData.onCallBack(String.valueOf(new JSONArray(imageData)));
                                                       } catch (JSONException e) {
                                                           e.printStackTrace();
                                                       }
                                                   }
                                               }
                                           },
                                        new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) {
                                                throwable.printStackTrace();
                                            }
                                        });

                    }
                } else if (requestCode == IMAGE_UPLOAD) {  //上传图片
                    // Each returned path is uploaded separately through the presenter, labelled
                    // with the image_upload string.
                    ArrayList<String> resultPaths = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths");
                    for (String path : resultPaths) {
                        jsBridgePresenter.imageUpload(path, getString(R.string.image_upload), false);
                    }
                } else if (requestCode == MULIT_IMAGE_UPLOAD) {  //上传多张图片
                    // All chosen paths go to the presenter in one call.
                    final ArrayList<String> resultPaths = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths");
                    jsBridgePresenter.uploadMultipleImage(resultPaths, getString(R.string.image_upload), false);

                } else if (requestCode == REQUEST_CODE) {
                    if (null != data) {
                        Bundle bundle = data.getExtras();
                        if (bundle == null) {
                            return;
                        }
                        //识别成功
                        if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                            // On success the reply carries cancel 0 and the decoded text as
                            // codeString.
                            String result = bundle.getString(CodeUtils.RESULT_STRING);
                            JSONObject jsonObject = new JSONObject();
                            //正常返回的JSON格式：
                            //cancel: '0',//0为正常扫码，1为取消扫码
                            //codeString: ""//二维码扫出来的信息
                            jsonObject.put("cancel", 0);
                            jsonObject.put("codeString", result);
                            scanCodeCallback.onCallBack(jsonObject.toString());
                        } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                            // A failed decode only shows a toast; scanCodeCallback is not
                            // answered.
                            Toast.makeText(mContext, getString(R.string.code_error), Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (requestCode == FILE_CHOOSER) {  //上传文件的回调
                    // A null mUploadMessage means no chooser is waiting, so there is nobody to
                    // answer.
                    if (null == mUploadMessage) {
                        return;
                    }
                    // Cancel or missing data gives null, which the WebView treats as no file.
                    // Clearing the field afterwards makes each stored callback fire only once.
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                } else if (requestCode == RECORD_VIDEO) {
                    // Resolves the capture URI to a file path. Upload modes send it to the
                    // presenter tagged RECORD_VIDEO. SAVE_NO_UPLOAD or an unset mode answers
                    // recordVideoCallback directly with cancel false, empty upload fields and
                    // localPath.
                    String localPath = FileUtils.getRealPathFromUri(SecondJsBridgeActivity.this, Uri.parse(data.getData().toString()));
                    if (mideaType == MideaType.UPLOAD_NO_SAVE || mideaType == MideaType.UPLOAD_AND_SAVE) {
                        jsBridgePresenter.upload(localPath, getString(R.string.video_upload), RECORD_VIDEO);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("cancel", false);
                        jsonObject.put("urlString", "");
                        jsonObject.put("fileName", "");
                        jsonObject.put("fileId", "");
                        jsonObject.put("localPath", localPath);
                        recordVideoCallback.onCallBack(jsonObject.toString());
                    }

                } else if (requestCode == RECORD_VOICE) { //录音的回调
                    // VoiceRecordActivity returns the recording path in the "path" extra, and the
                    // same upload-or-report rule as video follows.
                    String localPath = data.getExtras().getString("path");

                    if (mideaType == MideaType.UPLOAD_NO_SAVE || mideaType == MideaType.UPLOAD_AND_SAVE) {
                        jsBridgePresenter.upload(localPath, getString(R.string.voice_upload), RECORD_VOICE);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("cancel", false);
                        jsonObject.put("urlString", "");
                        jsonObject.put("fileName", "");
                        jsonObject.put("fileId", "");
                        jsonObject.put("localPath", localPath);
                        recordVoiceCallback.onCallBack(jsonObject.toString());
                    }
                } else if (requestCode == FILE_UPLOAD) {
                    // maxSize is in kilobytes: with 500, a 600,000-byte file exceeds 512,000 and
                    // is rejected with the page's message or the default text. A missing maxSize
                    // gives 0, so every non-empty file is rejected. Values above 2,097,151
                    // overflow the int product.
                    String localPath = FileUtil.getLocalPath(SecondJsBridgeActivity.this, data.getData());
                    File file = new File(localPath);
                    JSONObject jsonObject = new JSONObject(fileJson);
                    int maxSize = jsonObject.optInt("maxSize");
                    if (file.length() > maxSize * 1024) {
                        toast(jsonObject.optString("message", "文件尺寸过大,请重新选择"));
                        return;
                    }
                    RequestParams requestParams = new RequestParams();

                    // The name is the text after the last slash, so "/sdcard/a.pdf" gives "a.pdf".
                    // A path without a slash keeps the whole path, since lastIndexOf returns -1
                    // and the substring then starts at 0.
                    String fileName = "uploadFile";
                    try {
                        fileName = localPath.substring(localPath.lastIndexOf("/") + 1, localPath.length());
                    } catch (Exception e) {

                    }
                    requestParams.put("fName", fileName);
                    jsBridgePresenter.uploadFile(file, fileName, requestParams);
                } else if (requestCode == OPEN_NEW_WEB) {
                    if (null != openNewWebCallback) {
                        openNewWebCallback.onCallBack("");
                    }
                }
            } else {
                // Cancel replies: video and voice get cancel true with empty fields, the scanner
                // gets cancel 1, and single-image upload gets an empty string. SELECT_IMAGE,
                // MULIT_IMAGE_UPLOAD and FILE_UPLOAD cancels send no reply.
                if (requestCode == RECORD_VIDEO) {
                    sendVideoUrl(true, "", "", "");
                } else if (requestCode == RECORD_VOICE) {
                    sendVoiceUrl(true, "", "", "");
                } else if (requestCode == REQUEST_CODE) {  //扫码操作
                    JSONObject jsonObject = new JSONObject();
                    //正常返回的JSON格式
                    //cancel: '1',//0为正常扫码，1为取消扫码
                    //codeString: ""//二维码扫出来的信息
                    jsonObject.put("cancel", 1);
                    scanCodeCallback.onCallBack(jsonObject.toString());
                } else if (requestCode == IMAGE_UPLOAD) {
                    uploadImgData.onCallBack("");
                } else if (requestCode == OPEN_NEW_WEB) {
                    if (null != openNewWebCallback) {
                        openNewWebCallback.onCallBack("");
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("error", ex.toString());
        }


    }

    /**
     * Set from the uploadImage and uploadAlbumImage payloads; false when the key is absent.
     */
    private Boolean originImage = false;

    /**
     * 调用手机摄像头或者相册
     */
    public void openCameraAndSeletePicture(final int count, final int requestCode) {
        // Adds photograph first and album second. The listener maps which value 1 to the camera
        // and 2 to the album and ignores any other value, and the camera path takes a single shot
        // whatever count is.
        UIActionSheetDialog actionSheetDialog = new UIActionSheetDialog(this);
        actionSheetDialog.setType(0);

        actionSheetDialog.addSheetItem(getString(R.string.photograph), getResources().getColor(R.color.bottom_text_color));
        actionSheetDialog.addSheetItem(getString(R.string.photo_album), getResources().getColor(R.color.bottom_text_color));
        actionSheetDialog.show();
        actionSheetDialog.setOnActionSheetClickListener(new UIActionSheetDialog.OnActionSheetClickListener() {
            @Override
            public void onClick(int which) {
                switch (which) {
                    case 1: {
                        openCamera(requestCode);
                    }
                    break;
                    case 2: {
                        openPhotoAlbum(count, requestCode);
                    }
                    break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding happens after super.onCreate returns, so the @BindView fields are filled only
        // once the base class's onCreate work is done.
        ButterKnife.bind(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Receives the tag intents that foreground dispatch sends. NfcUtil uses the two callbacks
        // and writeData, and when it returns true both callbacks are cleared, so later tags go
        // unanswered until the page arms a new read or write. getIntent still returns the launch
        // intent, because setIntent is not called.
        if (NfcUtil.answer(intent, readNfcCallback, writeNfcCallback, writeData)) {
            readNfcCallback = writeNfcCallback = null;
        }
    }

    /**
     * Entry point for the actionname protocol: the page calls jsObj.irn_rec_call_native with a
     * JSON string holding "actionname" and usually "data". It runs on a WebView background thread,
     * so view work is posted with runOnUiThread, and replies go back through javascript:
     * irn_rec_call_web(...). Unknown actions and malformed JSON are ignored.
     */
    @JavascriptInterface
    public void irn_rec_call_native(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String actionName = jsonObject.optString("actionname", "");
            switch (actionName) {
                case "closeview": {
                    // refreshpre "1" sets result code 1 before finishing; any other value leaves
                    // the default result. A missing data object throws, and the view stays open.
                    String refreshPre = jsonObject.getJSONObject("data").optString("refreshpre", "0");
                    if ("1".equals(refreshPre)) {
                        this.setResult(1);
                    }
                    finish();
                    break;
                }
                //app请求h5执行定位，并将定位的结果传递给app
                case "request_location": {
                    // Permission handling and starting the location client run on the main thread.
                    // If granted, type becomes REQUEST_LOCATION and the listener later pushes
                    // requestLocationResult. If denied, the same action is pushed at once with an
                    // empty address, so the page gets a reply either way.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AndPermission.with(SecondJsBridgeActivity.this)
                                    .permission(
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_FINE_LOCATION

                                    )
                                    .rationale(mRationale)
                                    .onGranted(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            //开启定位功能
                                            type = RegisterType.REQUEST_LOCATION;
                                            mLocationClient.startLocation();
                                        }
                                    }).onDenied(new Action() {
                                @Override
                                public void onAction(@NonNull List<String> permissions) {
                                    SecondJsBridgeActivity.this.toast(R.string.request_location_fail);
                                    HashMap<String, Object> hashMap = new HashMap<>();
                                    hashMap.put("address", "");
                                    dataMap.put("data", hashMap);
                                    dataMap.put("actionname", "requestLocationResult");
                                    sendJsonToH5(new JSONObject(dataMap).toString());
                                }
                            }).start();
                        }
                    });

                    break;
                }

                //在APP内部去打开一个新的Webview
                case "newweb": {
                    // Works like the newWebView handler but sets no title and uses request code 1,
                    // which has no branch in onActivityResult. closeself 1 finishes this instance
                    // right after the child starts.
                    Intent intent = new Intent(mContext, SecondJsBridgeActivity.class);
                    JSONObject newData = jsonObject.getJSONObject("data");
                    String param = newData.optString("url", "");
                    intent.putExtra("url", param);
                    intent.putExtra("isSecondWeb", true);
                    startActivityForResult(intent, 1);
                    int closeSelf = newData.optInt("closeself", 0);
                    if (closeSelf == 1) {
                        finish();
                    }

                    break;
                }

                //h5获取系统语言
                case "getSystemLanguage": {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String language = LanguageUtil.getInstance().getSystemLanguage();

                            // The language is inserted into the script as a single-quoted string
                            // literal, unlike the other replies, which pass a JSON object.
                            mWebView.loadUrl("javascript: irn_rec_call_web('" + language + "')");
                        }
                    });
                    break;
                }

                //h5扫码
                case "scan_code": {
                    // Opens QRCodeActivity with plain startActivity, so no result comes back here,
                    // unlike the scanCode handler's ScanActivity.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AndPermission
                                    .with(SecondJsBridgeActivity.this)
                                    .permission(Manifest.permission.CAMERA)
                                    .onGranted(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            startActivity(new Intent(mContext, QRCodeActivity.class));
                                        }
                                    })
                                    .onDenied(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            ToastUtil.longToast(R.string.reqest_camera_fail_can_not_scan);
                                        }
                                    }).start();
                        }
                    });
                    break;
                }

                //获取图片
                case "getimage": {
                    // data is read before posting, so a missing object fails in the catch block
                    // and no sheet appears. The sheet then offers camera or album under
                    // SELECT_IMAGE, with count defaulting to 1, and the images reach the page as a
                    // setimage action.
                    final JSONObject imageRequest = jsonObject.getJSONObject("data");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIActionSheetDialog actionSheetDialog = new UIActionSheetDialog(SecondJsBridgeActivity.this);
                            actionSheetDialog.setType(0);

                            actionSheetDialog.addSheetItem(getString(R.string.photograph), getResources().getColor(R.color.bottom_text_color));
                            actionSheetDialog.addSheetItem(getString(R.string.photo_album), getResources().getColor(R.color.bottom_text_color));
                            actionSheetDialog.show();
                            actionSheetDialog.setOnActionSheetClickListener(new UIActionSheetDialog.OnActionSheetClickListener() {
                                @Override
                                public void onClick(int which) {
                                    switch (which) {
                                        case 1: {
                                            openCamera(SELECT_IMAGE);
                                        }
                                        break;
                                        case 2: {
                                            openPhotoAlbum(imageRequest.optInt("count", 1), SELECT_IMAGE);
                                        }
                                        break;
                                    }
                                }
                            });
                        }
                    });

                    break;
                }

                //停用下拉刷新
                case "closePulltoRefresh": {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.setEnableRefresh(false);
                        }
                    });
                    break;
                }

                //开启下拉刷新
                case "openPulltoRefresh": {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.setEnableRefresh(true);
                        }
                    });
                    break;
                }

                case "getuserinfo": {
                    // Gathers username, the userId of the saved UserEntity (empty when none),
                    // tenantId, current_tenant and the ticket as ticketId into a fresh dataMap,
                    // and sends it on the main thread.
                    dataMap = new HashMap<>();
                    HashMap<String, Object> hashMap = new HashMap<>();
                    UserEntity userEntity = (UserEntity) MySharedPreferences.readObject("userUpdateAppTime");
                    hashMap.put("username", MySharedPreferences.getString("username", ""));
                    hashMap.put("userId", userEntity == null ? "" : userEntity.getUserId());
                    hashMap.put("tenantId", MySharedPreferences.getString("tenantId", ""));
                    hashMap.put("current_tenant", MySharedPreferences.getString("current_tenant", ""));
                    hashMap.put("ticketId", MySharedPreferences.getString("ticket", ""));
                    dataMap.put("data", hashMap);
                    dataMap.put("actionname", actionName);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript: irn_rec_call_web(" + new JSONObject(dataMap).toString() + ")");
                        }
                    });
                    break;
                }

                case "login": {
                    // Shows the app_logout toast, opens LoginActivity, clears the WebView cache,
                    // the cookie jar and the WebView cookies, then finishes. Unlike the logout
                    // handler, it keeps the saved tokens and web storage.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.longToast(R.string.app_logout);
                            startActivity(new Intent(mContext, LoginActivity.class));

                            //退出登录并清空缓存所有与Webview有关的数据到登录页面
                            mWebView.clearCache(true);
                            GaldeLinApplication.getInstance().cookieJar.removeAll();
                            CookieManager.getInstance().removeSessionCookie();
                            CookieManager.getInstance().removeAllCookie();

                            finish();
                        }
                    });
                    break;
                }

                case "userinfo": {
                    // Recognised but does nothing.
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the Base64 strings as an array under data.images with actionname setimage and pushes
     * them to irn_rec_call_web on the main thread.
     */
    private void setImage(ArrayList<String> base64Images) {
        dataMap = new HashMap<>();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("images", base64Images.toArray());
        dataMap.put("data", paramMap);
        dataMap.put("actionname", "setimage");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript: irn_rec_call_web(" + new JSONObject(dataMap).toString() + ")");
            }
        });
    }


    /**
     * Back-key policy, set by the canExitApp and canGoBack handlers and read by askExit.
     */
    private Boolean canExitApp = true;
    private Boolean canGoBack = true;
    private String goBackMsg = "";
    /**
     * Retry state that openNetErrorView sets and the reload button consumes.
     */
    private String noNetworkUrl = "";
    private Boolean noNetworkReloadPage = true;

    /**
     * Every back press is consumed and passed to askExit, so the default finish never runs; other
     * keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            askExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Decides in priority order. If the page has locked back, goBackMsg is shown when non-empty
     * and nothing else happens. Otherwise the WebView goes back through its history, and with no
     * history a child finishes. A root with canExitApp needs two presses within 2000 ms: presses
     * at 0 and 1500 ms exit, but 0 and 2500 ms only repeat the toast. A root without canExitApp
     * ignores back.
     */
    private void askExit() {
        if (!canGoBack) {
            if (null != goBackMsg && goBackMsg.length() > 0) {
                this.toast(goBackMsg);
            }
            return;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (isSecondWeb) {
            finish();
        } else if (canExitApp) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.pass_again_exti), Toast.LENGTH_SHORT)
                        .show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // finish alone would leave the process and any other activities running;
                // System.exit(0) ends the whole process right after.
                System.exit(0);
            }
        }


    }


    /**
     * 发送指定的JSON给H5
     *
     * @param json 要发送的JSON字符串
     */
    private void sendJsonToH5(final String json) {
        // loadUrl must run on the main thread, while callers include the location listener and the
        // JavaScript background thread. json is inserted unquoted, so it must already be valid
        // JSON text.
        runOnUiThread(new Runnable() {//要在主线程刷新UI
            @Override
            public void run() {
                mWebView.loadUrl("javascript: irn_rec_call_web(" + json + ")");
            }
        });
    }

    /**
     * 返回原生的webview上传到服务器的结果给JS
     *
     * @param cancel    是否取消,如返回的是true，则除cancel属性外，其他都为空或者0
     * @param urlString 上传后的文件地址
     * @param fileName  上传的文件名
     * @param fileId    后台文件的id
     */
    public void sendVideoUrl(Boolean cancel, String urlString, String fileName, String fileId) {
        // onActivityResult also calls this for cancellations, with cancel true and empty strings.
        // Any exception, including one from an unset recordVideoCallback, is silently dropped.
        JSONObject json = new JSONObject();
        try {
            json.put("cancel", cancel);
            json.put("urlString", urlString);
            json.put("fileName", fileName);
            json.put("fileId", fileId);
            recordVideoCallback.onCallBack(json.toString());
        } catch (Exception e) {

        }
    }


    /**
     * 返回原生的webview上传到服务器的音频结果
     *
     * @param cancel    是否取消,如返回的是true，则除cancel属性外，其他都为空或者0
     * @param urlString 上传后的文件地址
     * @param fileName  上传的文件名
     * @param fileId    后台文件的id
     */
    public void sendVoiceUrl(Boolean cancel, String urlString, String fileName, String fileId) {
        // Same reply shape and silent failure as sendVideoUrl, answering the callback stored by
        // recodeAudioAndUpload.
        JSONObject json = new JSONObject();
        try {
            json.put("cancel", cancel);
            json.put("urlString", urlString);
            json.put("fileName", fileName);
            json.put("fileId", fileId);
            recordVoiceCallback.onCallBack(json.toString());
        } catch (Exception e) {

        }
    }


    /**
     * Same reply shape as sendVideoUrl, answering the callback stored by the uploadFile handler;
     * failures are dropped silently.
     */
    public void sendFileUrl(Boolean cancel, String urlString, String fileName, String fileId) {
        JSONObject json = new JSONObject();
        try {
            json.put("cancel", cancel);
            json.put("urlString", urlString);
            json.put("fileName", fileName);
            json.put("fileId", fileId);
            uploadFileCallback.onCallBack(json.toString());
        } catch (Exception e) {

        }
    }


    /**
     * 压缩图片并将base64结果回传给H5
     *
     * @param localPath  图片本地路径
     * @param jsonObject 回传的JSON，会加入base64Image
     */
    public void sendImageBase64(String localPath, final JSONObject jsonObject) {
        try {
            // Compresses to a width of at most 400 off the main thread, then adds base64Image to
            // the caller's JSON object in place and answers uploadImgData with it.
            new Compressor(mContext).setMaxWidth(400)
                    .compressToFileAsFlowable(new File(localPath))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                                   @Override
                                   @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                   public void accept(File compressedFile) {
                                       try {
                                           String base64 = Base64Util.encodeFile2Base64(compressedFile);
                                           jsonObject.put("base64Image", base64);
                                           uploadImgData.onCallBack(jsonObject.toString());
                                       } catch (JSONException e) {
                                           e.printStackTrace();
                                       }
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 使用设备自带的摄像机来录制视频
     *
     * @param time  单位秒
     */
    public void recerdVideo(int time) {
        // When DeviceUtil.isAtLeastM holds, the output target comes from getOutputMediaUri;
        // otherwise it comes from getOutputMediaFile. EXTRA_VIDEO_QUALITY 1 requests high quality,
        // and the duration limit is in seconds. If the capture cannot start, a toast appears and
        // recordVideoCallback stays unanswered.
        try {
            if (DeviceUtil.isAtLeastM()) {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getOutputMediaUri());
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, time);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                this.startActivityForResult(intent, RECORD_VIDEO);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getOutputMediaFile());
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, time);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                this.startActivityForResult(intent, RECORD_VIDEO);
            }
        } catch (Exception e) {
            this.toast(R.string.video_record_fail);
        }
    }


    /**
     * 打开录音页面录制音频
     */
    public void recerdVoice(int time) {
        // The limit travels as "durationLimit", and the recording path comes back in the "path"
        // extra under RECORD_VOICE.
        Intent intent = new Intent(SecondJsBridgeActivity.this, VoiceRecordActivity.class);
        intent.putExtra("durationLimit", time);
        SecondJsBridgeActivity.this.startActivityForResult(intent, RECORD_VOICE);
    }


    /**
     * 选择本地文件上传的回调
     */
    public CallBackFunction uploadDeviceFileCallback;
}
