/*
 * Hosts the app's web front end in a BridgeWebView and gives that page native features through
 * named bridge handlers, plus a second channel where the page calls irn_rec_call_native on the
 * "jsObj" interface and gets answers through irn_rec_call_web. A request that needs another screen
 * or an async source (image pick or capture, code scan, audio or video recording, file upload,
 * location, NFC) stores the page's CallBackFunction in a field and starts that work. The reply is
 * sent later from onActivityResult, the location listener, onNewIntent or the public send*
 * methods. Login state lives in MySharedPreferences and in the application's cookie jar, which is
 * copied into the WebView's CookieManager when the WebView is set up and again on an event; the
 * logout paths clear both. initData must set url, title and the injected presenter before
 * initViews builds the WebView, handlers and location client, and the back key follows flags the
 * page can set.
 */
package com.galdelin.ntc.ui.activity;

import android.Manifest;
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
import android.webkit.CookieSyncManager;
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
import com.galdelin.ntc.mvp.component.DaggerJsbridgeComponent;
import com.galdelin.ntc.mvp.module.JsbridgeModule;
import com.galdelin.ntc.mvp.presenter.JsBridgePresenter;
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

import okhttp3.Cookie;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * jsbridge 实现内部功能
 */
public class JsBridgeActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult and EasyPhotos, matched in onActivityResult;
     * REQUEST_CODE belongs to the scan screen, and RECORD_VOICE, RECORD_VIDEO and
     * AUDIO_FILE_UPLOAD also go to the presenter's upload call as tags. The values must differ
     * from each other and from FILE_CHOOSER (0), or results would reach the wrong branch.
     */
    public static final int REQUEST_CODE = 111;
    public static final int SELECT_IMAGE = 101;
    public static final int REQUEST_IMAGE = 112;
    public static final int RECORD_VOICE = 113;
    public static final int RECORD_VIDEO = 114;
    public static final int AUDIO_FILE_UPLOAD = 115;
    public static final int FILE_UPLOAD = 116;
    public static final int IMAGE_UPLOAD = 117;
    public static final int MULIT_IMAGE_UPLOAD = 118;
    public static final int OPEN_NEW_WEB = 119;
    public static final String SCHEMA_SIGN = "esign://com.tsign.esign/signBack";
    public static final String SCHEMA_REAL = "esign://com.tsign.esign/realBack";
    /**
     * Created in initLocation and started by the location handlers and by request_location;
     * stopped after each successful fix and destroyed in onDestroy, which dereferences it, so
     * initLocation must have run before the activity can be destroyed.
     */
    private AMapLocationClient mLocationClient = null;
    private AMapLocationListener mLocationListener;

    /**
     * Filled by ButterKnife.bind in onCreate; the WebView that every handler, reply and cookie
     * step below works through.
     */
    @BindView(R.id.wb_bridge)
    BridgeWebView mWebView;

    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;

    /**
     * Overlay shown whenever a load is skipped for lack of network or the page calls
     * openNetErrorView; hidden again once the reload button finds a connection.
     */
    @BindView(R.id.noNetworkLay)
    RelativeLayout noNetworkLay;

    @BindView(R.id.reLoadUrlBtn)
    Button reLoadUrlBtn;

    @BindView(R.id.rootView)
    RelativeLayout rootView;

    /**
     * Built in initViews before requestPermission runs; openCamera and the request_location path
     * reuse it as the explanation shown before the system permission prompt.
     */
    private Rationale mRationale;
    private PermissionSetting mSetting;
    /**
     * Message envelope sent to irn_rec_call_web, with a "data" payload and an "actionname" key.
     * getuserinfo and setImage replace the whole map, but the location paths put into whichever
     * map is current, so they overwrite those two keys of the previous message.
     */
    private HashMap<String, Object> dataMap = new HashMap<>();
    /**
     * Start page: WEBVIEWURL unless the launch bundle gives another. It is reloaded after login
     * events, cut down to a cookie domain, and used as one of the hosts that may load inside the
     * WebView.
     */
    private String url;
    private String title;
    private Boolean originImage = false;


    /**
     * Injected by Dagger in initData; login checks, logout and every upload go through it.
     */
    @Inject
    JsBridgePresenter jsBridgePresenter;
    /**
     * Pending chooseImage reply: a JSON array of base64 strings after compression, or "[]" when
     * the picker is cancelled; a second chooseImage call before then replaces it.
     */
    CallBackFunction imgData;
    /**
     * Pending uploadImage reply; sendImageBase64 answers it with the caller's JSON plus a base64
     * preview, and a cancel answers it with an empty string.
     */
    CallBackFunction uploadImgData;
    /**
     * Pending uploadAlbumImage reply; within this class only the cancel answer "[]" is sent to it.
     */
    public CallBackFunction uploadMulitImgData;
    /**
     * Pending scanCode reply; its JSON carries cancel 0 with codeString on success and cancel 1
     * when the scan screen is left without a result.
     */
    CallBackFunction scanCodeCallback;
    /**
     * Pending getLocation reply, answered by the location listener with a JSON object of latitude
     * and longitude.
     */
    CallBackFunction location;
    /**
     * Pending getAddress reply, answered with the plain formatted address string rather than JSON.
     */
    CallBackFunction address;
    CallBackFunction multiAddressCallback;
    /**
     * Tells the location listener which pending request the next fix answers. Each starter
     * overwrites it, so if two kinds of request overlap, only the last one set is answered.
     */
    RegisterType type;
    /**
     * Pending readFromNFC reply, handed to NfcUtil.answer in onNewIntent together with the write
     * callback and writeData.
     */
    CallBackFunction readNfcCallback;
    /**
     * Raw payload string of the last writeNFCData call, passed unparsed to NfcUtil.answer when a
     * tag arrives.
     */
    String writeData;

    /**
     * Time of the last back press that showed the exit toast; askExit exits only when the next
     * press comes within 2000 ms of it.
     */
    private long exitTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.gy_js_bridge_layout;
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Set from the launch bundle; when true, back at the start of WebView history just finishes
     * this screen instead of using the double-press exit.
     */
    private Boolean isSecondWeb = false;
    /**
     * The canExitApp handler sets this, and a payload without the key turns it false; when false,
     * back at the start of history on a first screen does nothing.
     */
    private Boolean canExitApp = true;
    /**
     * When the page sets this false, askExit swallows every back press and only toasts goBackMsg,
     * if it is not empty.
     */
    private Boolean canGoBack = true;
    private String goBackMsg = "";


    /**
     * initViews reads title and url set here, and onResume calls the injected presenter, so this
     * must run first. Without a bundle the activity keeps WEBVIEWURL, an empty title and
     * isSecondWeb false.
     */
    @Override
    protected void initData(Bundle bundle) {
        url = GaldeLinApplication.WEBVIEWURL;
        AppManager.getAppManager().addActivity(this);
        DaggerJsbridgeComponent.builder().jsbridgeModule(new JsbridgeModule(this)).build().inject(this);
        if (bundle != null) {
            isSecondWeb = bundle.getBoolean("isSecondWeb", false);
            // The WEBVIEWURL default also covers a bundle that lacks the "url" key, so url is
            // never left null by this path.
            url = bundle.getString("url", GaldeLinApplication.WEBVIEWURL);
            title = bundle.getString("title", "");
            int closeOthers = bundle.getInt("closeOthers", 0);
            // closeOthers 1 hands this class to AppManager.finishActivityWithout; any other value,
            // or a missing key (0), leaves the other screens alone.
            if (closeOthers == 1) {
                AppManager.getAppManager().finishActivityWithout(getClass());
            }
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Default status bar colour; the page can change it later with setStateBarColor.
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#3880ff"));
        // The native title bar is shown only for a non-empty title; the page can toggle it
        // afterwards with showtitlebar and hidetitlebar.
        if (title != null && title.length() > 0) {
            mTitleBar.setVisibility(View.VISIBLE);
            mTitleBar.setTitle(title);
        } else {
            mTitleBar.setVisibility(View.GONE);
        }
        // Registers onMessageEvent with EventBus; onDestroy unregisters it.
        EventBusUtil.register(this);
        // Order matters: initWebView configures the WebView and starts the first load, the
        // handlers are registered in the same main-thread pass before the page can run script, and
        // initLocation creates mLocationClient, which the location handlers call directly.
        initWebView();
        initJSFunction();
        initLocation();
        mRationale = new DefaultRationale();
        // Pull-to-refresh starts off; the page can turn it on or off through the openPulltoRefresh
        // and closePulltoRefresh actions of irn_rec_call_native.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);
        requestPermission();
        // Reload button: with no connection the overlay stays; otherwise a never-loaded WebView
        // loads the start page, a pending noNetworkUrl is loaded once and cleared, and failing
        // both the page is reloaded only if noNetworkReloadPage is true.
        reLoadUrlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkConnected(mContext)) {
                    // getUrl stays null when initWebView skipped the first load because the device
                    // was offline, so the start page has to be loaded here instead of reloaded.
                    if (mWebView.getUrl() == null) {
                        mWebView.loadUrl(url);
                        noNetworkLay.setVisibility(View.GONE);
                        return;
                    }
                    // noNetworkUrl comes from openNetErrorView and is emptied after use, so a
                    // later press falls back to the reload rule.
                    if (noNetworkUrl.length() > 0) {
                        mWebView.loadUrl(noNetworkUrl);
                        noNetworkUrl = "";
                    } else {
                        if (noNetworkReloadPage) {
                            mWebView.reload();
                        }
                    }
                    noNetworkLay.setVisibility(View.GONE);
                } else {
                    noNetworkLay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Guard that keeps repeated invalid-login reports from stacking dialogs; both dialog buttons
     * reset it.
     */
    private Boolean loginInvalidShow = false;

    /**
     * Clears the stored token and tenant, WebView cache and history, web storage, the app's cookie
     * jar and the WebView cookies, then shows a dialog that cannot be dismissed by tapping
     * outside. A second call while it is showing does nothing, not even the clearing.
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
            android.webkit.CookieManager.getInstance().removeSessionCookie();
            android.webkit.CookieManager.getInstance().removeAllCookie();
            android.webkit.CookieManager.getInstance().flush();
            LoginInvalidDialog.newInstance().setConvertListener(new ViewConvertListener() {
                @Override
                protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {

                    // Empty or null text keeps the message already in the dialog's layout.
                    if (logoutText != null && logoutText.length() > 0) {
                        holder.setText(R.id.message, logoutText);
                    }
                    holder.setOnClickListener(R.id.confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dialog.dismiss();
                            // Reloads the start page unless the WebView already shows url followed
                            // by "tabs/home"; for a start page U, only the exact string U +
                            // "tabs/home" skips the reload.
                            if (!(url + "tabs/home").equals(mWebView.getUrl())) {
                                mWebView.loadUrl(url);
                            }
                            loginInvalidShow = false;
                        }
                    });
                    // Same reset and reload as confirm, then opens LoginActivity with the zoom-out
                    // transition.
                    holder.setOnClickListener(R.id.reLogin, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            if (!(url + "tabs/home").equals(mWebView.getUrl())) {
                                mWebView.loadUrl(url);
                            }
                            loginInvalidShow = false;

                            Intent intent = new Intent(JsBridgeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(0, R.anim.zoom_alpha_out);
                        }
                    });
                }
            })
                    .setMargin(45)
                    .setOutCancel(false)
                    .show(getSupportFragmentManager());
        }

    }

    /**
     * Asks for phone state, storage, camera, location and audio permissions at startup. Granting
     * does nothing more, since each feature checks again when used; a denial toasts failure and,
     * if any permission was denied with "don't ask again", PermissionSetting shows its settings
     * prompt.
     */
    private void requestPermission() {
        mSetting = new PermissionSetting(this);
        AndPermission.with(this).
                permission(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                ).rationale(mRationale)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        toast(R.string.failure);
                        if (AndPermission.hasAlwaysDeniedPermission(JsBridgeActivity.this, permissions)) {
                            mSetting.showSetting(permissions);
                        }
                    }
                })
                .start();
    }


    /**
     * Built in onStart, which runs before onResume hands it to NFC foreground dispatch.
     */
    private PendingIntent mPendingIntent;

    @Override
    protected void onStart() {
        super.onStart();
        // FLAG_ACTIVITY_SINGLE_TOP makes a scanned tag come back to this instance through
        // onNewIntent, since it is at the top, instead of starting a new copy.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    /**
     * Sticky subscriber on the main thread that handles three event codes. 1118481 loads the URL
     * carried in the event; 1118482 asks the presenter to check login; 1118483 copies the cookie
     * jar into the WebView and reloads the start page. Each load also updates the no-network
     * overlay.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        if (event.getCode() == 1118481) {
            mWebView.loadUrl((String) event.getData());
            // History is cleared after loading the new URL so back cannot return to pages from
            // before the event.
            mWebView.clearHistory();
            if (NetworkUtils.isNetworkConnected(mContext)) {
                noNetworkLay.setVisibility(View.GONE);
            } else {
                noNetworkLay.setVisibility(View.VISIBLE);
            }
        } else if (event.getCode() == 1118482) {
            jsBridgePresenter.checkLoginState();
        } else if (event.getCode() == 1118483) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (GaldeLinApplication.getInstance().cookieJar.getCookieStore().getCookies().size() > 0) {
                cookieManager.removeSessionCookie();
                for (Cookie cookie : GaldeLinApplication.getInstance().cookieJar.getCookieStore().getCookies()) {
                    cookieManager.setCookie(GaldeLinApplication.SERVERURL, cookie.name() + "=" + cookie.value());
                    if (url.length() > 0) {
                        cookieManager.setCookie(url.contains(".com") ? url.substring(0, url.indexOf(".com") + 4) : url, cookie.name() + "=" + cookie.value());
                    }
                }
                // CookieSyncManager was created in initWebView, which this getInstance call
                // depends on.
                CookieSyncManager.getInstance().sync();
            }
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
     * Login is checked again every time the screen returns to the front. Foreground dispatch with
     * null filters and tech lists sends any tag seen while this screen is in front to onNewIntent;
     * devices without NFC get null and skip it.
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

    @Override
    protected void onPause() {
        // Android requires foreground dispatch to be turned off before the activity leaves the
        // foreground; this pairs with the enable call in onResume.
        super.onPause();
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus first so no event arrives while the WebView and location
        // client are torn down.
        EventBusUtil.unregister(this);
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        mWebView.clearCache(true);
        super.onDestroy();
    }


    /**
     * 处理webview的配置
     */
    private void initWebView() {
        // WebView setup: storage, cache and geolocation are turned on, the user agent is set,
        // stored cookies are copied in if the WebView has none for the start page, the Chrome and
        // bridge clients are attached, and the first load happens only when online.
        WebSettings settings = mWebView.getSettings();
        // Wide viewport plus overview mode let a page without a mobile viewport tag fit the screen
        // width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        // Geolocation data is kept in the app's private "database" directory, which works together
        // with setGeolocationEnabled below.
        settings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Replaces the whole default user agent, so pages see only this string; a version code of
        // 25 gives "rootcloud/v25(android rootcloud)".
        settings.setUserAgentString("rootcloud/v" + AppUtil.getAppVersionCode(mContext, AppUtil.getAppPackageName(mContext)) + "(android rootcloud)");
        settings.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is on only when the installed build is marked
            // debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // CookieSyncManager must exist before getInstance().sync() is called here and in
        // onMessageEvent.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Cookies are copied from the app's cookie jar only when the WebView has no cookie for the
        // start page, so an existing WebView session is kept; the domain rule is the same as in
        // onMessageEvent.
        if (cookieManager.getCookie(url) == null || cookieManager.getCookie(url).length() == 0) {
            if (GaldeLinApplication.getInstance().cookieJar.getCookieStore().getCookies().size() > 0) {
                cookieManager.removeSessionCookie();
                for (Cookie cookie : GaldeLinApplication.getInstance().cookieJar.getCookieStore().getCookies()) {
                    cookieManager.setCookie(GaldeLinApplication.SERVERURL, cookie.name() + "=" + cookie.value());
                    if (url.length() > 0) {
                        cookieManager.setCookie(url.contains(".com") ? url.substring(0, url.indexOf(".com") + 4) : url, cookie.name() + "=" + cookie.value());
                    }
                }
                CookieSyncManager.getInstance().sync();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置支持第三方cookie
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        // Exposes this activity to page script as "jsObj". Only methods marked
        // @JavascriptInterface (irn_rec_call_native) can be called, and they run on a WebView
        // background thread, which is why that method posts its view work with runOnUiThread.
        mWebView.addJavascriptInterface(this, "jsObj");
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        //垂直不显示
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setSoundEffectsEnabled(true);
        mWebView.requestFocusFromTouch();
        // DefaultHandler receives bridge messages sent without a handler name.
        mWebView.setDefaultHandler(new DefaultHandler());
        mWebView.setWebChromeClient(new WebChromeClient() {

            //Hidden file chooser callbacks, not part of the public API
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

                // The three-, two- and one-argument openFileChooser forms all end in the
                // single-argument one, which stores the callback and opens pickFile; accept type
                // and capture are not used.
                this.openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

                this.openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

                // Kept until onActivityResult answers FILE_CHOOSER, which calls it once and then
                // clears it.
                mUploadMessage = uploadMsg;
                pickFile();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Adapts the array callback of onShowFileChooser to the single-Uri path; a null
                // Uri stays null so the page sees the chooser cancelled. Returning true tells the
                // WebView that filePathCallback will be called later.
                openFileChooser(uri -> filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri}));
                return true;
            }

            // Network images are blocked until loading reaches 50 percent so text and layout come
            // first: progress 30 blocks images, progress 60 unblocks them.
            public void onProgressChanged(WebView view, int progress) {
                if (progress >= 50) {
                    mWebView.getSettings().setBlockNetworkImage(false);
                } else {
                    mWebView.getSettings().setBlockNetworkImage(true);
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to every origin that asks, for this request only, since
                // retain is false.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String requestedUrl) {
                // A null URL returns false, which leaves the WebView to handle it.
                if (requestedUrl == null) return false;

                // For http and https, pages on the host of WEBVIEWURL or of the current start page
                // load in this WebView and any other host opens in an external app. Both cases
                // return true because the navigation has been dealt with here.
                if (Uri.parse(requestedUrl).getScheme().equals("http") || Uri.parse(requestedUrl).getScheme().equals("https")) {
                    if (UrlHelper.sameHost(requestedUrl, GaldeLinApplication.WEBVIEWURL) || UrlHelper.sameHost(requestedUrl, url)) {
                        webView.loadUrl(requestedUrl);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestedUrl)));
                    }
                    return true;
                } else if (requestedUrl.startsWith("tel:")) {
                    // ACTION_DIAL only fills in the number in the dialer; the call is not placed
                    // from here.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(requestedUrl));
                    startActivity(intent);
                    return true;
                } else if (requestedUrl.startsWith("mailto:") || requestedUrl.startsWith("geo:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestedUrl));
                    startActivity(intent);
                    return true;
                } else if (Uri.parse(requestedUrl).getScheme().equals("alipays") || Uri.parse(requestedUrl).getScheme().equals("zmcustprod.zmxy.com.cn")) {
                    // If no installed app handles these schemes, startActivity throws; returning
                    // false then lets the WebView try the URL itself.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestedUrl));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
                // Any other scheme goes to BridgeWebViewClient, which handles the bridge's own
                // message URLs.
                return super.shouldOverrideUrlLoading(webView, requestedUrl);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                // The super call keeps BridgeWebViewClient's page-finished handling.
                super.onPageFinished(view, url);
            }
        });

        // When offline the first load is skipped and the overlay shown; the reload button then
        // sees a null getUrl and loads the start page.
        if (NetworkUtils.isNetworkConnected(mContext)) {
            noNetworkLay.setVisibility(View.GONE);

            mWebView.loadUrl(url);
        } else {
            noNetworkLay.setVisibility(View.VISIBLE);
        }
    }

    //注册jsbridge 的时候
    private void initJSFunction() {

        // Every handler gets the page's payload in data and answers through function. Handlers
        // that wait on another screen or source store function in a field, so calling the same
        // handler again before the answer replaces the earlier callback. saveDataToLocal stores
        // text under keyString without replying; a missing key saves under "" and bad JSON is only
        // logged.
        mWebView.registerHandler("saveDataToLocal", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject json = new JSONObject(data);
                    String keyString = json.optString("keyString");
                    String text = json.optString("text");
                    MySharedPreferences.saveData(keyString, text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

        mWebView.registerHandler("loadDataFromLocal", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // The payload itself is the preference key; a value is returned only while the
                // WebView shows a page on the host of WEBVIEWURL, and pages on any other host get
                // an empty string.
                String name = UrlHelper.sameHost(mWebView.getUrl(), GaldeLinApplication.WEBVIEWURL) ? MySharedPreferences.getString(data, "") : "";
                function.onCallBack(name);
            }
        });
        mWebView.registerHandler("logout", new BridgeHandler() {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void handler(String data, CallBackFunction function) {

                // Unlike showLoginInvalidDialog, this path also tells the presenter to log out,
                // keeps WebView history and sends no reply to the page; flush is why the handler
                // is marked for Lollipop.
                MySharedPreferences.removeData("access_token");
                MySharedPreferences.removeData("current_tenant");
                jsBridgePresenter.logout();
                mWebView.clearCache(true);
                WebStorage.getInstance().deleteAllData();
                GaldeLinApplication.getInstance().cookieJar.removeAll();
                GaldeLinApplication.getInstance().cookieJar.getCookieStore().removeAll();
                android.webkit.CookieManager.getInstance().removeSessionCookie();
                android.webkit.CookieManager.getInstance().removeAllCookie();
                android.webkit.CookieManager.getInstance().flush();

            }
        });
        mWebView.registerHandler("showLoginView", new BridgeHandler() {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void handler(String data, CallBackFunction function) {

                // Opens the native login screen over this one, which stays in the back stack.
                Intent intent = new Intent(JsBridgeActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(0, R.anim.zoom_alpha_out);
            }
        });
        mWebView.registerHandler("getUserInfo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                JSONObject dataJson = new JSONObject();
                try {
                    // loginName and mobile both come from the stored "username" value; a missing
                    // entry gives empty strings.
                    dataJson.put("loginName", MySharedPreferences.getString("username", ""));
                    dataJson.put("mobile", MySharedPreferences.getString("username", ""));
                    function.onCallBack(dataJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        mWebView.registerHandler("showtitlebar", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                mTitleBar.setVisibility(View.VISIBLE);

            }
        });
        mWebView.registerHandler("hidetitlebar", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                mTitleBar.setVisibility(View.GONE);

            }
        });
        // sourceType with two entries shows the camera/album sheet, one entry opens only the album
        // or only the camera, and any other length opens nothing, so function is never answered.
        // sizeType is read only to require it: if it is absent, getString throws and no picker
        // opens.
        mWebView.registerHandler("chooseImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                imgData = function;
                try {
                    JSONObject dataJson = new JSONObject(data);
                    // count is the most images the album may return; a missing count gives 0 from
                    // optInt.
                    int count = dataJson.optInt("count");
                    dataJson.getString("sizeType");
                    JSONArray sourceArray = dataJson.getJSONArray("sourceType");
                    if (sourceArray.length() == 2) {
                        openCameraAndSeletePicture(count, SELECT_IMAGE);
                    }
                    if (sourceArray.length() == 1) {
                        if ("album".equals(sourceArray.get(0))) {
                            openPhotoAlbum(count, SELECT_IMAGE);
                        } else if ("camera".equals(sourceArray.get(0))) {
                            openCamera(SELECT_IMAGE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mWebView.registerHandler("uploadImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Always a single image under IMAGE_UPLOAD; the chosen path goes to the
                // presenter's imageUpload in onActivityResult, and the originImage flag is kept in
                // a field.
                uploadImgData = function;
                try {
                    JSONObject dataJson = new JSONObject(data);
                    originImage = dataJson.optBoolean("originImage");
                    JSONArray sourceArray = dataJson.getJSONArray("sourceType");
                    if (sourceArray.length() == 2) {
                        openCameraAndSeletePicture(1, IMAGE_UPLOAD);
                    }
                    if (sourceArray.length() == 1) {
                        if ("album".equals(sourceArray.get(0))) {
                            openPhotoAlbum(1, IMAGE_UPLOAD);
                        } else if ("camera".equals(sourceArray.get(0))) {
                            openCamera(IMAGE_UPLOAD);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mWebView.registerHandler("uploadAlbumImage", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Opens only the album, without the camera sheet; all chosen paths go to the
                // presenter as one batch under MULIT_IMAGE_UPLOAD.
                uploadMulitImgData = function;
                try {
                    JSONObject dataJson = new JSONObject(data);
                    originImage = dataJson.optBoolean("originImage");
                    int count = dataJson.optInt("count");
                    openPhotoAlbum(count, MULIT_IMAGE_UPLOAD);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mWebView.registerHandler("closeView", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                finish();
            }
        });
        mWebView.registerHandler("scanCode", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The scan result comes back under REQUEST_CODE; success, failure and cancel are
                // answered differently in onActivityResult.
                scanCodeCallback = function;
                Intent intent = new Intent(mContext, ScanActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        mWebView.registerHandler("newWebView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // The stored callback is answered with "" when the second screen returns under
                    // OPEN_NEW_WEB, whatever its result. path and title become the new screen's
                    // url and title extras, and isSecondWeb makes its back key close only that
                    // screen.
                    openNewWebCallback = function;
                    JSONObject dataJson = new JSONObject(data);
                    Intent intent = new Intent(mContext, SecondJsBridgeActivity.class);
                    intent.putExtra("url", dataJson.optString("path"));
                    intent.putExtra("title", dataJson.optString("title"));
                    intent.putExtra("isSecondWeb", true);
                    startActivityForResult(intent, OPEN_NEW_WEB);
                    boolean closeSelf = dataJson.optBoolean("closeSelf");
                    // closeSelf finishes this screen right after starting the new one.
                    if (closeSelf) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        mWebView.registerHandler("getLocation", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Starts a one-shot fix; setting the callback and type right after is safe because
                // the listener is only called later, on a later pass of the main thread.
                mLocationClient.startLocation();
                location = function;
                type = RegisterType.LOCATION;

            }
        });
        mWebView.registerHandler("getAddress", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                mLocationClient.startLocation();
                type = RegisterType.ADDRESS;
                address = function;
            }
        });
        mWebView.registerHandler("getMultiAddress", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Answered with a JSON object of formatted address, country, province, city,
                // district, street, number, citycode and adcode.
                mLocationClient.startLocation();
                type = RegisterType.MULTI_ADDRESS;
                multiAddressCallback = function;
            }
        });

        mWebView.registerHandler("getSystemLanguage", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                // Replies with {"language": value} from LanguageUtil.
                JSONObject json = new JSONObject();
                String systemLanguage = LanguageUtil.getInstance().getSystemLanguage();
                try {
                    json.put("language", systemLanguage);
                    function.onCallBack(json.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        mWebView.registerHandler("readFromNFC", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only stores the callback; the answer comes when a tag is delivered to
                // onNewIntent.
                readNfcCallback = function;
            }
        });
        mWebView.registerHandler("writeNFCData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The payload is stored as it is and the write happens only when a tag arrives;
                // onNewIntent clears both NFC callbacks once NfcUtil.answer returns true.
                writeData = data;
                writeNfcCallback = function;
            }
        });
        mWebView.registerHandler("recodeVideoAndUpload", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // secondTime defaults to 30 seconds. saveToAlbum 0, 1 and 2 map to UPLOAD_NO_SAVE,
                // SAVE_NO_UPLOAD and UPLOAD_AND_SAVE; any other value leaves the previous
                // mideaType. Setting it after starting the recorder still works because the result
                // arrives later.
                recordVideoCallback = function;
                try {
                    JSONObject dataJson = new JSONObject(data);
                    recerdVideo(dataJson.optInt("secondTime", 30));
                    int saveToAlbum = dataJson.optInt("saveToAlbum", 0);//0 默认值，上传不存储，1不上传只存储，2上传并且存储
                    switch (saveToAlbum) {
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
        mWebView.registerHandler("recodeAudioAndUpload", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                recordVoiceCallback = function;
                try {
                    JSONObject dataJson = new JSONObject(data);
                    // Same 0/1/2 mapping as the video handler, read from saveToLocal; here the
                    // mode is set before the recorder starts.
                    int saveToLocal = dataJson.optInt("saveToLocal", 0);
                    switch (saveToLocal) {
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
                    recerdVoice(dataJson.optInt("secondTime", 30));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mWebView.registerHandler("uploadFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                uploadFileCallback = function;
                try {
                    JSONObject dataJson = new JSONObject(data);
                    // deleteFile defaults to true and selects UPLOAD_NO_SAVE, while false selects
                    // UPLOAD_AND_SAVE. The upload starts only when FileUtils.isMediaFile accepts
                    // the path, so other paths get no reply.
                    String filePath = dataJson.optString("filePath", "");
                    Boolean deleteFile = dataJson.optBoolean("deleteFile", true);
                    if (deleteFile) {
                        mideaType = MideaType.UPLOAD_NO_SAVE;
                    } else {
                        mideaType = MideaType.UPLOAD_AND_SAVE;
                    }
                    if (FileUtils.isMediaFile(mContext, filePath)) {
                        jsBridgePresenter.upload(filePath, getString(R.string.file_upload), AUDIO_FILE_UPLOAD);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        mWebView.registerHandler("deleteFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Deletes only paths FileUtils.isMediaFile accepts; nothing is sent back
                    // either way.
                    JSONObject dataJson = new JSONObject(data);
                    String filePath = dataJson.optString("filePath", "");
                    if (FileUtils.isMediaFile(mContext, filePath)) {
                        FileUtils.delFile(filePath);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mWebView.registerHandler("playVideo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject dataJson = new JSONObject(data);
                    String filePath = dataJson.optString("filePath", "");

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setDataAndType(Uri.parse(filePath), "video/*");
                    startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mWebView.registerHandler("playAudio", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject dataJson = new JSONObject(data);
                    String filePath = dataJson.optString("filePath", "");

                    // Reuses the recording screen in player mode, with isPlayerType true and the
                    // file path.
                    Intent i = new Intent(JsBridgeActivity.this, VoiceRecordActivity.class);
                    i.putExtra("path", filePath);
                    i.putExtra("isPlayerType", true);
                    startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mWebView.registerHandler("canExitApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject dataJson = new JSONObject(data);
                    // A payload without the key sets canExitApp to false, not true.
                    canExitApp = dataJson.optBoolean("canExitApp", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mWebView.registerHandler("getVisionName", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The reply key is spelled "visionName", which page script must match.
                JSONObject json = new JSONObject();
                String versionName = AppUtil.getAppVersionName(JsBridgeActivity.this, AppUtil.getAppPackageName(JsBridgeActivity.this));
                try {
                    json.put("visionName", versionName);
                    function.onCallBack(json.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        mWebView.registerHandler("selectAndUploadDevcieFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The raw payload is kept so onActivityResult can read maxSize and message from it
                // once the file is chosen; the picker offers only PDF documents.
                fileJson = data;
                uploadDeviceFileCallback = function;
                Intent it = new Intent(Intent.ACTION_GET_CONTENT);
                it.setType("application/pdf");
                it.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(it, FILE_UPLOAD);
            }
        });
        //设置状态栏颜色
        mWebView.registerHandler("setStateBarColor", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only "#RRGGBB" or "#AARRGGBB" strings, length 7 or 9, are applied; every other
                // string leaves the colour unchanged.
                if (data.startsWith("#") && (data.length() == 7 || data.length() == 9)) {
                    StatusBarCompat.setStatusBarColor(JsBridgeActivity.this, Color.parseColor(data));
                }

            }
        });
        //设置当前页面 是否可以返回上次浏览
        mWebView.registerHandler("canGoBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject json = new JSONObject(data);
                    // canGoBack defaults to true when missing; message is the toast askExit shows
                    // while back is blocked.
                    canGoBack = json.optBoolean("canGoBack", true);
                    goBackMsg = json.optString("message", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        //获取当前登录状态
        mWebView.registerHandler("getLoginStatus", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject json = new JSONObject();
                    // loginStatus is true exactly when a non-empty access_token is stored; a
                    // missing token counts as logged out.
                    String access_token = MySharedPreferences.getString("access_token", "");
                    json.put("loginStatus", access_token.length() > 0);
                    function.onCallBack(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        //校验当前登录状态
        mWebView.registerHandler("checkLoginStatus", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // No reply is sent here; the presenter's result comes back by its own route, such
                // as showLoginInvalidDialog.
                jsBridgePresenter.checkLoginState();

            }
        });
        mWebView.registerHandler("openNetErrorView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The overlay appears even if the JSON is bad. path becomes the next target of the
                // reload button, and reloadPage defaults to false here although the field starts
                // true.
                noNetworkLay.setVisibility(View.VISIBLE);
                try {
                    JSONObject json = new JSONObject(data);
                    noNetworkUrl = json.optString("path");
                    noNetworkReloadPage = json.optBoolean("reloadPage", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 定位系统的初始化和获取经度位置等
     * 定位 和 地址信息
     */
    private void initLocation() {
        // The client gives one fix per start, for the sign-in purpose, with reverse-geocoded
        // address fields, and reports it asynchronously to the listener set at the end.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位场景为签到
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        //获取一次定位结果
        mLocationOption.setOnceLocation(true);
        mLocationOption.setNeedAddress(true);
        //异步获取定位结果
        mLocationListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Error code 0 is success; code 12 only shows the detail text as a toast; other
                // codes send nothing. On success with a null type nothing is sent either, but the
                // client is still stopped.
                if (aMapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    if (type != null) switch (type) {
                        // getLocation gets {"latitude","longitude"} as doubles; getAddress below
                        // gets only the plain address string.
                        case LOCATION: {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("latitude", aMapLocation.getLatitude());
                                json.put("longitude", aMapLocation.getLongitude());
                                location.onCallBack(json.toString());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case ADDRESS:
                            address.onCallBack(aMapLocation.getAddress());
                            break;
                        case MULTI_ADDRESS:

                            Map<String, Object> map = new HashMap<>();
                            map.put("formattedAddress", aMapLocation.getAddress());
                            map.put("country", aMapLocation.getCountry());
                            map.put("province", aMapLocation.getProvince());
                            map.put("city", aMapLocation.getCity());
                            map.put("district", aMapLocation.getDistrict());
                            map.put("street", aMapLocation.getStreet());
                            map.put("number", aMapLocation.getStreetNum());
                            map.put("citycode", aMapLocation.getCityCode());
                            map.put("adcode", aMapLocation.getAdCode());
                            JSONObject json = new JSONObject(map);
                            multiAddressCallback.onCallBack(json.toString());

                            break;
                        // Reply to the irn_rec_call_native request_location action, pushed through
                        // irn_rec_call_web with actionname requestLocationResult, the same name
                        // the denial path uses.
                        case REQUEST_LOCATION:
                            dataMap.put("data", Collections.singletonMap("address", aMapLocation.getAddress()));
                            dataMap.put("actionname", "requestLocationResult");
                            sendJsonToH5(new JSONObject(dataMap).toString());
                            break;
                    }
                    // Stops the client after every successful fix, even though each run is
                    // one-shot, so no later fix can reuse a stale type.
                    mLocationClient.stopLocation();
                } else if (aMapLocation.getErrorCode() == 12) {
                    // The listener does not stop the client on this error.
                    String errText = aMapLocation.getLocationDetail();
                    //权限问题
                    toast(errText);
                }
            }
        };

        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
    }

    /**
     * Asks for the camera permission and then opens the EasyPhotos camera, which writes through
     * the app's FileProvider authority; the photo paths return to onActivityResult under
     * requestCode. A denial only shows a toast, so the pending callback is not answered.
     */
    private void openCamera(final int requestCode) {
        AndPermission.with(this).
                permission(Manifest.permission.CAMERA)
                .rationale(mRationale)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        //打开相机，调用相机类
                        EasyPhotos.createCamera(mActivity)
                                .setFileProviderAuthority("com.galdelin.ntc.fileProvider")
                                .start(requestCode);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        ToastUtil.longToast("拍照功能无法使用");
                        //提示用户未打开权限
                    }
                }).start();


    }

    /**
     * Opens the EasyPhotos album without a camera button, using Glide to load pictures; count caps
     * how many can be chosen and the paths come back under requestcode.
     */
    private void openPhotoAlbum(int count, final int requestcode) {
        //打开相册
        EasyPhotos.createAlbum(mActivity, false, GlideEngine.getInstance())//參数说明：上下文，是否显示相机按钮，图片加载引擎
                .setCount(count)//参数说明：最大可选数
                .start(requestcode);


    }


    /**
     * Sheet items are numbered from 1 in the order they are added: 1 opens the camera and 2 the
     * album. Closing the sheet without a choice starts nothing and answers nothing.
     */
    public void openCameraAndSeletePicture(final int count, final int requestcode) {

        final UIActionSheetDialog actionSheetDialog = new UIActionSheetDialog(JsBridgeActivity.this);
        actionSheetDialog.setType(0);
        actionSheetDialog.addSheetItem(getString(R.string.photograph), getResources().getColor(R.color.bottom_text_color));
        actionSheetDialog.addSheetItem(getString(R.string.photo_album), getResources().getColor(R.color.bottom_text_color));
        actionSheetDialog.show();
        actionSheetDialog.setOnActionSheetClickListener(new UIActionSheetDialog.OnActionSheetClickListener() {
            @Override
            public void onClick(int viewStringID) {
                switch (viewStringID) {

                    case 1://拍照
                        openCamera(requestcode);
                        break;
                    case 2://从相册选择
                        openPhotoAlbum(count, requestcode);
                    default:
                        break;
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields once the base class has created the activity.
        ButterKnife.bind(this);
    }

    //返回的功能回调
    @JavascriptInterface
    public void irn_rec_call_native(String returnS) {
        // Second page channel: the JSON holds actionname and usually a data object, and answers go
        // back by loading "javascript: irn_rec_call_web(...)". Since this runs on a WebView
        // background thread, most branches post their UI work; bad JSON, or a missing data object
        // where getJSONObject needs it, is only logged.
        try {
            JSONObject returnJson = new JSONObject(returnS);
            String actionname = returnJson.optString("actionname", "");
            switch (actionname) {
                case "userinfo":
                    break;
                case "closeview":
                    // refreshpre "1" sets result code 1 for the screen that started this one; any
                    // other value, or none, finishes without a result.
                    JSONObject dataJson = returnJson.getJSONObject("data");
                    String refreshpre = dataJson.optString("refreshpre", "0");
                    if ("1".equals(refreshpre)) {
                        setResult(1);
                    }
                    finish();

                    break;
                case "newweb":
                    // Opens another instance of this activity, not SecondJsBridgeActivity, with
                    // isSecondWeb true and request code 1, which no onActivityResult branch
                    // matches; closeself 1 finishes this screen.
                    Intent intent = new Intent(mContext, JsBridgeActivity.class);
                    JSONObject data = returnJson.getJSONObject("data");
                    intent.putExtra("url", data.optString("url", ""));
                    intent.putExtra("isSecondWeb", true);
                    startActivityForResult(intent, 1);
                    int closeself = data.optInt("closeself", 0);
                    if (closeself == 1) {
                        finish();
                    }

                    break;
                case "getSystemLanguage":
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String systemLanguage = LanguageUtil.getInstance().getSystemLanguage();
                            // The language is put inside single quotes, so it reaches
                            // irn_rec_call_web as a JavaScript string rather than an object.
                            mWebView.loadUrl("javascript: irn_rec_call_web('" + systemLanguage + "')");

                        }
                    });
                    break;
                case "scan_code":
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Opens QRCodeActivity without waiting for a result, so this path
                            // sends no scan reply; a denied camera permission shows a toast.
                            AndPermission.with(JsBridgeActivity.this)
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
                case "getimage":
                    // Results come back under SELECT_IMAGE, so onActivityResult answers through
                    // both setImage and the imgData callback; count defaults to 1 here, unlike
                    // chooseImage.
                    JSONObject imgJson = returnJson.getJSONObject("data");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            final UIActionSheetDialog actionSheetDialog = new UIActionSheetDialog(JsBridgeActivity.this);
                            actionSheetDialog.setType(0);
                            actionSheetDialog.addSheetItem(getString(R.string.photograph), getResources().getColor(R.color.bottom_text_color));
                            actionSheetDialog.addSheetItem(getString(R.string.photo_album), getResources().getColor(R.color.bottom_text_color));

                            actionSheetDialog.show();
                            actionSheetDialog.setOnActionSheetClickListener(new UIActionSheetDialog.OnActionSheetClickListener() {
                                @Override
                                public void onClick(int viewStringID) {
                                    switch (viewStringID) {

                                        case 1://拍照
                                            openCamera(SELECT_IMAGE);
                                            break;
                                        case 2://从相册选择
                                            openPhotoAlbum(imgJson.optInt("count", 1), SELECT_IMAGE);

                                        default:
                                            break;

                                    }


                                }
                            });
                        }
                    });
                    break;
                case "closePulltoRefresh":
                    mRefreshLayout.setEnableRefresh(false);
                    break;
                case "openPulltoRefresh":
                    mRefreshLayout.setEnableRefresh(true);
                    break;
                case "getuserinfo":
                    // Replaces dataMap with a fresh envelope. userId comes from the UserEntity
                    // stored under "userUpdateAppTime" and is "" when none is stored; the other
                    // fields are preference strings defaulting to "".
                    dataMap = new HashMap<>();
                    Map<String, Object> map = new HashMap<>();
                    UserEntity userEntity = (UserEntity) MySharedPreferences.readObject("userUpdateAppTime");
                    map.put("username", MySharedPreferences.getString("username", ""));
                    map.put("userId", userEntity == null ? "" : userEntity.getUserId());
                    map.put("tenantId", MySharedPreferences.getString("tenantId", ""));
                    map.put("current_tenant", MySharedPreferences.getString("current_tenant", ""));
                    map.put("ticketId", MySharedPreferences.getString("ticket", ""));
                    dataMap.put("data", map);
                    dataMap.put("actionname", actionname);

                    runOnUiThread(new Runnable() {
                        public void run() {

                            mWebView.loadUrl("javascript: irn_rec_call_web(" + new JSONObject(dataMap).toString() + ")");

                        }
                    });
                    break;
                case "request_location":
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Either way the page gets a requestLocationResult message: the
                            // address after a fix when permission is granted, or an empty address
                            // right after the toast when it is denied.
                            AndPermission.with(JsBridgeActivity.this)
                                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                                    .rationale(mRationale)
                                    .onGranted(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            // The type is set before starting, so the listener
                                            // picks the REQUEST_LOCATION branch for this fix.
                                            type = RegisterType.REQUEST_LOCATION;
                                            mLocationClient.startLocation();
                                        }
                                    })
                                    .onDenied(new Action() {
                                        @Override
                                        public void onAction(@NonNull List<String> permissions) {
                                            toast(R.string.request_location_fail);

                                            HashMap<String, String> addressMap = new HashMap<>();
                                            addressMap.put("address", "");
                                            dataMap.put("data", addressMap);
                                            dataMap.put("actionname", "requestLocationResult");
                                            sendJsonToH5(new JSONObject(dataMap).toString());
                                        }
                                    }).start();
                        }
                    });

                    break;
                case "login":
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Opens the login screen, clears WebView cache and cookies plus the
                            // app's cookie jar, and closes this screen; unlike the other logout
                            // paths, stored preferences are left alone.
                            ToastUtil.longToast(R.string.app_logout);
                            startActivity(new Intent(mContext, LoginActivity.class));
                            mWebView.clearCache(true);
                            GaldeLinApplication.getInstance().cookieJar.removeAll();
                            CookieManager.getInstance().removeSessionCookie();
                            CookieManager.getInstance().removeAllCookie();
                            finish();
                        }
                    });
                default:
                    break;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Pushes base64 images to the page as {"data":{"images":[...]},"actionname":"setimage"}; the
     * Object array from toArray becomes a JSON array when the map is wrapped, and the load is
     * posted to the UI thread.
     */
    private void setImage(ArrayList<String> imageArray) {
        dataMap = new HashMap<>();
        Map<String, Object> map = new HashMap<>();
        map.put("images", imageArray.toArray());
        dataMap.put("data", map);
        dataMap.put("actionname", "setimage");
        runOnUiThread(new Runnable() {
            public void run() {

                mWebView.loadUrl("javascript: irn_rec_call_web(" + new JSONObject(dataMap).toString() + ")");

            }
        });

    }


    /**
     * Request code for the WebView's own file input; onActivityResult enters its result branch for
     * this code even on cancel, so the stored callback still receives null.
     */
    int FILE_CHOOSER = 0;

    /**
     * Offers every file type through the system chooser titled "File Browser".
     */
    public void pickFile() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Browser"), FILE_CHOOSER);

    }

    ValueCallback<Uri> mUploadMessage;

    /**
     * Results with RESULT_OK, plus every FILE_CHOOSER result, go to the first branch; other
     * results send the cancel reply for their request. An exception in the first branch is logged
     * and, if the result was OK, the method calls itself with RESULT_CANCELED and null data. For
     * example, a RECORD_VIDEO result without data fails and then sends sendVideoUrl(true, "", "",
     * "").
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (RESULT_OK == resultCode || requestCode == FILE_CHOOSER) {
                if (requestCode == SELECT_IMAGE) {
                    // Every chosen path is compressed at quality 60 to at most 1024 px wide on an
                    // IO thread, and the result is base64-encoded on the main thread. The list
                    // fills in the order compressions finish, and only when its size equals the
                    // number of paths is it sent through setImage and as a JSON array to imgData.
                    ArrayList<String> resultPaths = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths");
                    final ArrayList<String> resultFile64 = new ArrayList<>();
                    for (int i = 0; i < resultPaths.size(); i++) {
                        new Compressor(mContext)
                                .setQuality(60)
                                .setMaxWidth(1024)
                                .compressToFileAsFlowable(new File(resultPaths.get(i)))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<File>() {
                                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                    @Override
                                    public void accept(File file) {
                                        resultFile64.add(Base64Util.encodeFile2Base64(file));
                                        if (resultPaths.size() == resultFile64.size()) {
                                            setImage(resultFile64);
                                            String[] strings = resultFile64.toArray(new String[resultFile64.size()]);
                                            try {
                                                imgData.onCallBack(String.valueOf(new JSONArray(strings)));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }


                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        throwable.printStackTrace();

                                    }
                                });
                    }

                } else if (requestCode == IMAGE_UPLOAD) {
                    ArrayList<String> imagePaths = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths");
                    for (String path : imagePaths) {
                        // Each image goes to the presenter separately with isOrigin false,
                        // whatever originImage holds.
                        jsBridgePresenter.imageUpload(path, getString(R.string.image_upload), false);
                    }
                } else if (requestCode == MULIT_IMAGE_UPLOAD) {
                    ArrayList<String> imagePaths = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths");
                    // All paths go as one list, again with false for the original-image flag.
                    jsBridgePresenter.uploadMultipleImage(imagePaths, getString(R.string.image_upload), false);

                } else if (requestCode == REQUEST_CODE) {
                    // Success replies with cancel 0 and codeString; a failed decode only shows a
                    // toast and leaves the callback unanswered.
                    if (data == null) {
                        return;
                    }
                    Bundle result = data.getExtras();
                    if (result == null) {
                        return;
                    }
                    switch (result.getInt(CodeUtils.RESULT_TYPE)) {
                        case CodeUtils.RESULT_SUCCESS: {
                            String scanResult = result.getString(CodeUtils.RESULT_STRING);
                            JSONObject returnData = new JSONObject();
                            returnData.put("cancel", 0);
                            returnData.put("codeString", scanResult);
                            scanCodeCallback.onCallBack(returnData.toString());
                            break;
                        }
                        case CodeUtils.RESULT_FAILED: {
                            Toast.makeText(mContext, getString(R.string.code_error), Toast.LENGTH_LONG).show();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                } else if (requestCode == FILE_CHOOSER) {
                    if (null == mUploadMessage) {
                        return;
                    }
                    // A cancelled or empty pick gives null, and clearing the field afterwards
                    // keeps the callback from being called twice.
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                } else if (requestCode == RECORD_VIDEO) {
                    // The returned URI is turned into a file path. Both upload modes send it to
                    // the presenter tagged RECORD_VIDEO; SAVE_NO_UPLOAD, or a still-null
                    // mideaType, replies at once with the local path and empty upload fields.
                    String filePath = FileUtils.getRealPathFromUri(this, Uri.parse(data.getData().toString()));
                    if (mideaType == MideaType.UPLOAD_NO_SAVE || mideaType == MideaType.UPLOAD_AND_SAVE) {
                        jsBridgePresenter.upload(filePath, getString(R.string.video_upload), RECORD_VIDEO);
                    } else {
                        JSONObject returnData = new JSONObject();
                        returnData.put("cancel", false);
                        returnData.put("urlString", "");
                        returnData.put("fileName", "");
                        returnData.put("fileId", "");
                        returnData.put("localPath", filePath);
                        recordVideoCallback.onCallBack(returnData.toString());
                    }
                } else if (requestCode == RECORD_VOICE) {
                    // VoiceRecordActivity returns the recording in the "path" extra; the
                    // upload-or-reply choice is the same as for video.
                    Bundle bundle = data.getExtras();
                    String path = bundle.getString("path");
                    if (mideaType == MideaType.UPLOAD_NO_SAVE || mideaType == MideaType.UPLOAD_AND_SAVE) {
                        jsBridgePresenter.upload(path, getString(R.string.voice_upload), RECORD_VOICE);
                    } else {
                        JSONObject returnData = new JSONObject();
                        returnData.put("cancel", false);
                        returnData.put("urlString", "");
                        returnData.put("fileName", "");
                        returnData.put("fileId", "");
                        returnData.put("localPath", path);
                        recordVoiceCallback.onCallBack(returnData.toString());
                    }
                } else if (requestCode == FILE_UPLOAD) {
                    // maxSize is in kilobytes: a maxSize of 2048 rejects files over 2097152 bytes.
                    // A payload without maxSize gives 0, so any non-empty file is rejected with
                    // the page's message or the default toast.
                    String filePath = FileUtil.getLocalPath(JsBridgeActivity.this, data.getData());
                    File file = new File(filePath);
                    JSONObject fileConfig = new JSONObject(fileJson);
                    int maxSize = fileConfig.optInt("maxSize");
                    if (file.length() > maxSize * 1024) {
                        toast(fileConfig.optString("message", "文件尺寸过大,请重新选择"));
                        return;
                    }
                    RequestParams params = new RequestParams();
                    String fileName = "uploadFile";
                    try {
                        // Takes the text after the last '/': a path ending in docs/a.pdf gives
                        // "a.pdf", and a path with no '/' gives lastIndexOf -1, so the whole
                        // string is used.
                        fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                    } catch (Exception e) {

                    }


                    params.put("fName", fileName);
                    jsBridgePresenter.uploadFile(file, fileName, params);
                } else if (requestCode == OPEN_NEW_WEB) {
                    // The second screen's result is not read; the page only learns that it closed.
                    if (openNewWebCallback != null) {
                        openNewWebCallback.onCallBack("");
                    }
                }
            } else {
                // Cancel replies: video and voice send cancel true with empty fields, scan sends
                // cancel 1, single upload sends an empty string, the image pickers send "[]", file
                // upload sends isSuccess false, and the new-screen callback gets "".
                if (requestCode == RECORD_VIDEO) {
                    sendVideoUrl(true, "", "", "");
                } else if (requestCode == RECORD_VOICE) {
                    sendVoiceUrl(true, "", "", "");
                } else if (requestCode == REQUEST_CODE) {
                    //取消掉的时候
                    JSONObject returnData = new JSONObject();
                    returnData.put("cancel", 1);
                    scanCodeCallback.onCallBack(returnData.toString());
                } else if (requestCode == IMAGE_UPLOAD) {
                    uploadImgData.onCallBack("");
                } else if (requestCode == SELECT_IMAGE) {
                    imgData.onCallBack("[]");
                } else if (requestCode == MULIT_IMAGE_UPLOAD) {
                    uploadMulitImgData.onCallBack("[]");
                } else if (requestCode == FILE_UPLOAD) {
                    uploadDeviceFileCallback.onCallBack(new JSONObject().put("isSuccess", false).put("jsonObj", "").toString());
                } else if (requestCode == OPEN_NEW_WEB) {
                    if (openNewWebCallback != null) {
                        openNewWebCallback.onCallBack("");
                    }

                }
            }
        } catch (Exception e) {
            // Only an OK result is retried as a cancel, which stops a failing cancel branch from
            // calling itself again.
            Log.e("error", e.toString());
            if (resultCode == RESULT_OK) {
                //处理不了的结果按取消回答页面
                onActivityResult(requestCode, RESULT_CANCELED, null);
            }
        }


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key press is consumed here and handled by askExit, so the system back action
        // never runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            askExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Tag intents from foreground dispatch arrive here; NfcUtil.answer gets both pending
        // callbacks and writeData, and when it returns true both callbacks are cleared so each
        // request is answered once.
        if (NfcUtil.answer(intent, readNfcCallback, writeNfcCallback, writeData)) {
            readNfcCallback = writeNfcCallback = null;
        }
    }

    /**
     * The checks run in order: a page block (canGoBack false), then WebView history, then a second
     * screen closing itself, then the double-press exit on a first screen. A press 1500 ms after
     * the toast exits; one 2500 ms after shows the toast again and restarts the timer.
     */
    private void askExit() {
        if (!canGoBack) {
            if (goBackMsg != null && goBackMsg.length() > 0) {
                toast(goBackMsg);
            }
            return;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            if (isSecondWeb) {
                finish();
            } else if (canExitApp) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), getString(R.string.pass_again_exti), Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                    // Finishing is followed by ending the whole process, so other screens are not
                    // resumed.
                    System.exit(0);
                }
            }

        }


    }

    /**
     * Sends any JSON text to irn_rec_call_web and posts the load to the UI thread, so it can be
     * called from permission and location callbacks as well.
     */
    private void sendJsonToH5(final String json) {
        runOnUiThread(new Runnable() {
            public void run() {
                mWebView.loadUrl("javascript: irn_rec_call_web(" + json + ")");
            }
        });
    }

    /**
     * Answers the video recording request with {cancel, urlString, fileName, fileId}; any
     * exception, including a callback that was never set, is swallowed.
     */
    public void sendVideoUrl(Boolean cancel, String urlString, String fileName, String fileId) {
        try {
            JSONObject returnData = new JSONObject();
            returnData.put("cancel", cancel);
            returnData.put("urlString", urlString);
            returnData.put("fileName", fileName);
            returnData.put("fileId", fileId);
            recordVideoCallback.onCallBack(returnData.toString());
        } catch (Exception e) {

        }
    }

    /**
     * Same reply shape as sendVideoUrl, sent to the pending voice recording callback.
     */
    public void sendVoiceUrl(Boolean cancel, String urlString, String fileName, String fileId) {
        try {
            JSONObject returnData = new JSONObject();
            returnData.put("cancel", cancel);
            returnData.put("urlString", urlString);
            returnData.put("fileName", fileName);
            returnData.put("fileId", fileId);
            recordVoiceCallback.onCallBack(returnData.toString());
        } catch (Exception e) {

        }
    }

    /**
     * Same reply shape, sent to the callback stored by the uploadFile handler.
     */
    public void sendFileUrl(Boolean cancel, String urlString, String fileName, String fileId) {
        try {
            JSONObject returnData = new JSONObject();
            returnData.put("cancel", cancel);
            returnData.put("urlString", urlString);
            returnData.put("fileName", fileName);
            returnData.put("fileId", fileId);
            uploadFileCallback.onCallBack(returnData.toString());
        } catch (Exception e) {

        }
    }

    /**
     * Compresses the image to at most 400 px wide on an IO thread, adds its base64 form to the
     * given JSON as base64Image on the main thread, and sends that JSON to the uploadImage
     * callback; the caller's object is changed in place.
     */
    public void sendImageBase64(String imagePath, JSONObject returnJson) {
        try {
            new Compressor(mContext)
                    .setMaxWidth(400)
                    .compressToFileAsFlowable(new File(imagePath))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void accept(File file) {
                            try {
                                String imageBase64 = Base64Util.encodeFile2Base64(file);
                                returnJson.put("base64Image", imageBase64);
                                uploadImgData.onCallBack(returnJson.toString());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    }, new Consumer<Throwable>() {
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
     * DeviceUtil.isAtLeastM picks whether FileUtils supplies a Uri or a file as the capture
     * output; the duration limit is in seconds, and quality 1 asks the camera app for high
     * quality. Any failure to start the camera shows a toast and leaves the callback unanswered.
     */
    public void recerdVideo(int second) {
        try {
            if (DeviceUtil.isAtLeastM()) {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getOutputMediaUri());
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, second);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, RECORD_VIDEO);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getOutputMediaFile());
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, second);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, RECORD_VIDEO);
            }

        } catch (Exception e) {
            toast(R.string.video_record_fail);
        }
    }

    public void recerdVoice(int second) {

        // VoiceRecordActivity gets the limit as durationLimit and returns the recording's path
        // under RECORD_VOICE.
        Intent i = new Intent(this, VoiceRecordActivity.class);
        i.putExtra("durationLimit", second);
        startActivityForResult(i, RECORD_VOICE);
    }

    /**
     * Chooses which pending callback the location listener answers; the listener switches on the
     * constant itself, and the number and label only travel with each constant.
     */
    public enum RegisterType {
        LOCATION(0, "获取经纬度"), ADDRESS(1, "获取位置"), MULTI_ADDRESS(2, "获取格式化位置"), REQUEST_LOCATION(3, "请求定位");


        private int type;
        private String name;

        RegisterType(int type, String name) {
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
     * Storage mode for recordings and uploads: onActivityResult uploads for UPLOAD_NO_SAVE and
     * UPLOAD_AND_SAVE and returns the local path for SAVE_NO_UPLOAD.
     */
    public enum MideaType {
        UPLOAD_NO_SAVE(0, "上传不存储"), SAVE_NO_UPLOAD(1, "不上传只存储"), UPLOAD_AND_SAVE(2, "上传并且存储");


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
     * Stays null until a record or upload handler sets it, and a null value takes the local-path
     * branch for recording results; each handler overwrites the last value.
     */
    public MideaType mideaType;
    CallBackFunction recordVideoCallback;
    CallBackFunction recordVoiceCallback;
    CallBackFunction uploadFileCallback;
    public CallBackFunction uploadDeviceFileCallback;
    /**
     * Raw selectAndUploadDevcieFile payload, parsed only when a FILE_UPLOAD result arrives; if it
     * is unset there, parsing fails and the retry sends the cancel reply.
     */
    private String fileJson;
    CallBackFunction openNewWebCallback;
    CallBackFunction writeNfcCallback;
    /**
     * Page-chosen target for the next reload-button press; empty means no target.
     */
    private String noNetworkUrl = "";
    /**
     * Starts true, so the reload button reloads by default; openNetErrorView resets it from its
     * payload, where a missing key means false.
     */
    private Boolean noNetworkReloadPage = true;
}
