/*
 * Hosts a web page in a bridge-enabled WebView and gives it native features: local storage, login
 * state, camera and album, code scanning, location, NFC, audio and video recording, and file
 * upload. The page reaches them on two channels. One is the named bridge handlers, which answer
 * through a CallBackFunction. The other is the jsObj interface, whose irn_rec_call_native
 * dispatches on actionname and replies by running irn_rec_call_web. Handlers that need another
 * screen, a tag or a location result keep their callback in a field, and onActivityResult, the
 * location listener, upload() or onNewIntent answer it later. The fields mideaType, type and
 * dataMap are shared, so the latest request decides how the next result is handled.
 */
package com.galdelin.ntc.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.huantansheng.easyphotos.EasyPhotos;
import com.galdelin.ntc.GaldeLinApplication;
import com.galdelin.ntc.R;
import com.galdelin.ntc.common.base.BaseActivity;
import com.galdelin.ntc.common.manager.GlideEngine;
import com.galdelin.ntc.common.net.BaseStringCallback;
import com.galdelin.ntc.common.net.RequestClient;
import com.galdelin.ntc.common.net.RequestParams;
import com.galdelin.ntc.common.net.UrlHelper;
import com.galdelin.ntc.common.utils.AppUtil;
import com.galdelin.ntc.common.utils.Base64Util;
import com.galdelin.ntc.common.utils.DeviceUtil;
import com.galdelin.ntc.common.utils.FileUtil;
import com.galdelin.ntc.common.utils.GsonUtil;
import com.galdelin.ntc.common.utils.LanguageUtil;
import com.galdelin.ntc.common.utils.MySharedPreferences;
import com.galdelin.ntc.common.utils.NfcUtil;
import com.galdelin.ntc.common.utils.ToastUtil;
import com.galdelin.ntc.common.utils.permission.DefaultRationale;
import com.galdelin.ntc.common.utils.permission.PermissionSetting;
import com.galdelin.ntc.common.view.UIActionSheetDialog;
import com.galdelin.ntc.common.voice_record.FileUtils;
import com.galdelin.ntc.entity.UploadEntity;
import com.galdelin.ntc.entity.UserEntity;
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

import okhttp3.Call;
import okhttp3.Cookie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the page host and the native side of every bridge call. newWebView and
 * newweb start further instances of it with the url and isSecondWeb extras, so several can be
 * stacked, each with its own callbacks and state.
 */
@SuppressLint("SetJavaScriptEnabled")
public class NoLoginJsBridgeActivity extends BaseActivity {
    /**
     * These request codes go to startActivityForResult, and onActivityResult tells pending
     * operations apart by them. upload() reuses several of them as its type argument to choose
     * which callback hears the reply. AUDIO_FILE_UPLOAD falls into upload's last branch and
     * answers uploadFileCallback.
     */
    public static final int REQUEST_CODE = 111;
    public static final int REQUEST_IMAGE = 112;
    public static final int SELECT_IMAGE = 101;
    public static final int RECORD_VOICE = 113;
    public static final int RECORD_VIDEO = 114;
    public static final int AUDIO_FILE_UPLOAD = 115;
    public static final int FILE_UPLOAD = 116;
    public static final int IMAGE_UPLOAD = 117;
    /**
     * These are prefixes of callback URLs matched in shouldOverrideUrlLoading. A URL under
     * SCHEMA_SIGN reports a signing result and one under SCHEMA_REAL reports a verification
     * status.
     */
    public static final String SCHEMA_SIGN = "esign://com.tsign.esign/signBack";
    public static final String SCHEMA_REAL = "esign://com.tsign.esign/realBack";
    /**
     * ButterKnife fills these views in onCreate. The refresh layout starts with refresh and
     * load-more both off, and only the openPulltoRefresh and closePulltoRefresh actions toggle
     * refresh.
     */
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.wb_bridge)
    BridgeWebView mWebView;
    @BindView(R.id.noNetworkLay)
    RelativeLayout noNetworkLay;
    /**
     * Decides whether recorded or selected media is uploaded and whether the local file is kept
     * afterwards. The same field serves video, audio and uploadFile requests, so the last request
     * to set it governs the next result. upload() deletes the file after a successful upload only
     * for UPLOAD_NO_SAVE.
     */
    public MideaType mideaType;
    /**
     * Pending page callbacks. Each is stored by its bridge handler and answered later from
     * onActivityResult, the location listener, upload() or onNewIntent. A new request of the same
     * kind replaces the stored one, so only the latest caller is answered.
     */
    public CallBackFunction uploadDeviceFileCallback;
    CallBackFunction address;
    CallBackFunction writeNfcCallback;
    CallBackFunction location;
    CallBackFunction imgData;
    CallBackFunction uploadImgData;
    CallBackFunction scanCodeCallback;
    CallBackFunction recordVoiceCallback;
    CallBackFunction recordVideoCallback;
    CallBackFunction uploadFileCallback;
    CallBackFunction readNfcCallback;
    CallBackFunction multiAddressCallback;
    /**
     * Selects which request the location listener answers. The getLocation, getAddress and
     * getMultiAddress handlers set it, and so does the request_location action.
     */
    RegisterType type;
    /**
     * Raw payload of the last writeNFCData call. It is handed to NfcUtil.answer together with both
     * NFC callbacks when a tag intent arrives.
     */
    String writeData;
    /**
     * The web page's file-input callback. openFileChooser sets it, and onActivityResult answers
     * and clears it under FILE_CHOOSER.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Request code for the page's file chooser. onActivityResult enters its main branch for this
     * code even when the result is not RESULT_OK, so a dismissed chooser still answers the page,
     * with null.
     */
    int FILE_CHOOSER = 0;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationListener mLocationListener;
    /**
     * Message body for irn_rec_call_web, with the keys data and actionname. getuserinfo and
     * setImage replace it with a fresh map. The location paths overwrite those two keys in
     * whatever map is current.
     */
    private HashMap<String, Object> dataMap = new HashMap<>();
    private String url;
    /**
     * Raw JSON of the last selectAndUploadDevcieFile request. onActivityResult reads maxSize and
     * message from it to vet the picked file.
     */
    private String fileJson;
    private PendingIntent mPendingIntent;
    /**
     * When true, sendImageBase64 encodes the file at its original path. When false, it encodes a
     * recompressed copy. uploadImage sets it from originImage, and it starts as false.
     */
    private Boolean originImage = false;
    private long exitTime = 0;
    private PermissionSetting mSetting;
    private Boolean isSecondWeb = false;
    private Boolean canExitApp = true;
    private Rationale mRationale;

    /**
     * Starts from the application's base web URL. When extras exist, as when started by newWebView
     * or newweb, the url extra replaces it. A missing url extra leaves an empty string, which the
     * cookie loop in initWebView checks for.
     */
    @Override
    protected void initData(Bundle bundle) {
        url = GaldeLinApplication.WEBVIEWURL;
        if (bundle != null) {
            isSecondWeb = bundle.getBoolean("isSecondWeb", false);
            url = bundle.getString("url", "");
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The base class's title bar starts hidden. Only the showtitlebar handler brings it back.
        mTitleBar.setVisibility(View.GONE);
        // The web view and its handlers are set up before the location client exists. Handlers
        // that use mLocationClient only run once the page sends a message, after this method has
        // created the client.
        initWebView();
        initJSFunction();
        initLocation();
        // One rationale object is shared by requestPermission, openCamera and request_location,
        // and AndPermission shows it before asking again.
        mRationale = new DefaultRationale();
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);
        requestPermission();
        noNetworkLay.setVisibility(View.GONE);
    }

    /**
     * Asks up front for phone state, storage, camera, location and microphone. Granting does
     * nothing more. Any denial shows a failure toast, and if a permission was set to never ask
     * again, PermissionSetting opens the settings screen for it.
     */
    private void requestPermission(){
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
                        Manifest.permission.RECORD_AUDIO)
                .rationale(mRationale)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        toast(R.string.failure);
                        if (AndPermission.hasAlwaysDeniedPermission(NoLoginJsBridgeActivity.this, permissions)) {
                            mSetting.showSetting(permissions);
                        }
                    }
                }).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gy_js_bridge_layout;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The PendingIntent targets this same activity with SINGLE_TOP. NFC tag intents from
        // foreground dispatch then arrive in onNewIntent of the running instance instead of
        // starting a new one.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Foreground dispatch with null filters and null tech lists routes every discovered tag to
        // this activity while it is resumed. It must stay paired with the disable call in onPause.
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // The platform allows foreground dispatch only while the activity is in the foreground, so
        // it is switched off on every pause.
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the location client created in initLocation before the base class
        // tears the activity down.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        super.onDestroy();
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void initWebView() {
        // The settings favour full-width layout and enable DOM storage, database storage and file
        // access. They also enable geolocation, whose permission data lives in the app-private
        // database directory.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Replaces the whole default user agent with one that carries the app version code. For a
        // version code of 12 it reads rootcloud/v12(android rootcloud).
        webSettings.setUserAgentString("rootcloud/v" + AppUtil.getAppVersionCode(mContext, AppUtil.getAppPackageName(mContext)) + "(android rootcloud)");
        webSettings.setGeolocationEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is on only when the manifest marks the build as
            // debuggable. The call exists from API 19 on, hence the version check.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // Session cookies left from earlier pages are dropped. Then every cookie in the app's
        // OkHttp cookie jar is copied into the WebView store as name=value, once for the server
        // URL and once for this page's URL. This way the page starts with the session the native
        // side already holds.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        List<Cookie> cookies = GaldeLinApplication.getInstance().cookieJar.getCookieStore().getCookies();

        for (Cookie cookie : cookies) {
            cookieManager.setCookie(GaldeLinApplication.SERVERURL, cookie.name() + "=" + cookie.value());
            if (url.length() > 0) {
                cookieManager.setCookie(url.contains(".com") ? url.substring(0, url.indexOf(".com") + 4) : url, cookie.name() + "=" + cookie.value());
            }
        }
        // sync writes the copied cookies before loadUrl at the end of this method. Third-party
        // cookies are allowed only from API 21, where that call exists.
        CookieSyncManager.getInstance().sync();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        // Exposes this activity's @JavascriptInterface methods, here irn_rec_call_native, to page
        // script as jsObj. This is the second channel, next to the registered bridge handlers.
        mWebView.addJavascriptInterface(this, "jsObj");

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setSoundEffectsEnabled(true);
        mWebView.requestFocusFromTouch();

        // DefaultHandler receives bridge messages that name no registered handler.
        mWebView.setDefaultHandler(new DefaultHandler());
        mWebView.setWebChromeClient(new WebChromeClient() {
            // The three openFileChooser overloads are not overrides. They match the method names
            // older WebView versions look up for file inputs, and all end in the one-argument
            // form, which stores the callback and opens pickFile.
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                openFileChooser(uploadFile);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                openFileChooser(uploadFile);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                mUploadMessage = uploadFile;
                pickFile();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // On API 21 and later, the array callback is adapted to the single-Uri path. A
                // picked Uri becomes a one-element array, and a cancelled pick passes null
                // through, which lets the WebView reset the input. Returning true tells the
                // WebView the chooser is handled here.
                openFileChooser(uri -> filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri}));
                return true;
            }

            public void onProgressChanged(WebView view, int progress) {
                // Network images stay blocked until the page reports at least 50 percent progress.
                // At 30 they stay blocked, and at 60 they load. The setting is applied again on
                // every progress step.
                if (progress >= 50) {
                    mWebView.getSettings().setBlockNetworkImage(false);
                } else {
                    mWebView.getSettings().setBlockNetworkImage(true);
                }
                super.onProgressChanged(view, progress);

            }


            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to every origin without asking and without retaining the
                // grant, so each new prompt is granted the same way.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

        });
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            // Routes each navigation by scheme. http and https stay in the WebView only for the
            // base host or this page's host, and go to an external app otherwise. Signing and
            // verification callbacks show a result and may close the screen. Listed app schemes,
            // tel:, mailto: and geo: open other apps, and anything else goes to the bridge client.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 如果url为空, 返回false
                if (url == null) {
                    return false;
                }
                Uri uri = Uri.parse(url);
                Log.e("test", "要加载的地址:" + uri.getScheme() + " " + url + " ");
                // 对于网页来说, http, https以外的请求都不是正常加载
                if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
                    // Host matching is left to UrlHelper.sameHost, against both the base URL and
                    // the URL this instance was opened with. Returning true in both cases stops
                    // the WebView's own navigation.
                    if (UrlHelper.sameHost(url, GaldeLinApplication.WEBVIEWURL) || UrlHelper.sameHost(url, NoLoginJsBridgeActivity.this.url)) {
                        view.loadUrl(url);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    return true;
                } else if (uri.getScheme().equals("js") || uri.getScheme().equals("jsbridge")) {

                    // In the js and jsbridge branch, the signCallback authority shows a signing
                    // result and closes the screen. With a signResult parameter, its boolean is
                    // shown. Otherwise tsignCode decides: only the exact string 0 counts as
                    // success, and a missing code counts as failure. This branch has no return of
                    // its own and ends at the final return true.
                    if (uri.getAuthority().equals("signCallback")) {
                        if (url.contains("signResult")) {
                            boolean signResult = uri.getBooleanQueryParameter("signResult", false);
                            Toast.makeText(NoLoginJsBridgeActivity.this, "签署结果：  signResult = " + signResult, Toast.LENGTH_LONG).show();
                        } else {//tsignCode为0表示签署成功
                            String tsignCode = uri.getQueryParameter("tsignCode");

                            String sign = "签署成功";
                            if (!"0".equals(tsignCode)) {
                                sign = "签署失败";
                            }
                            Toast.makeText(NoLoginJsBridgeActivity.this, "签署结果： " + sign, Toast.LENGTH_LONG).show();
                        }
                        finish();
                    }

                    // tsignRealBack closes the screen only when status is true. A false or missing
                    // status leaves the page open with no message.
                    if (uri.getAuthority().equals("tsignRealBack")) {
                        //实人认证回传结果，status为true表示认证成功
                        String verifycode = "";
                        if (uri.getQueryParameter("verifycode") != null) {
                            verifycode = uri.getQueryParameter("verifycode");
                        }
                        boolean status = uri.getBooleanQueryParameter("status", false);
                        if (status) {
                            Toast.makeText(NoLoginJsBridgeActivity.this, "认证成功", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }

                } else if (url.startsWith(SCHEMA_REAL)) {
                    //实人认证回传结果，status为true表示认证成功
                    String verifycode = "";
                    if (uri.getQueryParameter("verifycode") != null) {
                        verifycode = uri.getQueryParameter("verifycode");
                    }
                    // Handled like tsignRealBack, for URLs under SCHEMA_REAL. The URL is consumed
                    // even when status is false and the screen stays.
                    boolean status = uri.getBooleanQueryParameter("status", false);
                    if (status) {
                        Toast.makeText(NoLoginJsBridgeActivity.this, "认证成功", Toast.LENGTH_LONG).show();
                        finish();
                    }
                    return true;
                } else if (url.startsWith(SCHEMA_SIGN)) {
                    // Shows the same signing result as signCallback for URLs under SCHEMA_SIGN.
                    // Here the screen closes whatever the outcome.
                    if (url.contains("signResult")) {
                        boolean signResult = uri.getBooleanQueryParameter("signResult", false);
                        Toast.makeText(NoLoginJsBridgeActivity.this, "签署结果：  signResult = " + signResult, Toast.LENGTH_LONG).show();
                    } else {
                        //tsignCode为0表示签署成功
                        String tsignCode = uri.getQueryParameter("tsignCode");
                        String sign = "签署成功";
                        if (!"0".equals(tsignCode)) {
                            sign = "签署失败";
                        }
                        Toast.makeText(NoLoginJsBridgeActivity.this, "签署结果： " + sign, Toast.LENGTH_LONG).show();
                    }
                    finish();
                    return true;
                } else if (uri.getScheme().equals("alipays") || uri.getScheme().equals("zmcustprod.zmxy.com.cn")) {
                    // These two schemes are handed to another app. If no app takes the intent,
                    // startActivity throws, and returning false lets the WebView try the URL
                    // itself.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        return false;
                    }
                    return true;
                } else if (url.startsWith("tel:")) {
                    // tel: opens the dialer with the number filled in, not a direct call, so no
                    // call permission is involved.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("mailto:") || url.startsWith("geo:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                } else {
                    // Anything not matched above goes to the base bridge client.
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // The js and jsbridge, tel:, mailto: and geo: branches reach this line, and all of
                // them consume the URL.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After each page load, the WebView's cookies for that URL are saved under the key
                // cookie, replacing the previous value. A URL with no cookies leaves the old value
                // in place.
                String cookieStr = CookieManager.getInstance().getCookie(url);
                if (cookieStr != null) {
                    MySharedPreferences.saveData("cookie", cookieStr);
                }
                super.onPageFinished(view, url);
            }
        });
        // Loading starts only after the clients, cookies and interface are in place, so the first
        // page already sees them.
        mWebView.loadUrl(url);
    }

    /**
     * Registers the named handlers the page calls through the bridge. Some answer at once through
     * function.onCallBack. Others that need a screen, a tag or a location keep function in a field
     * and answer later. logout, saveDataToLocal, the two title-bar handlers, closeView,
     * newWebView, deleteFile, playVideo, playAudio and canExitApp never call back.
     */
    private void initJSFunction() {
        //保存缓存
        mWebView.registerHandler("saveDataToLocal", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject json = new JSONObject(data);
                    // Stores text under keyString. optString turns missing fields into empty
                    // strings, and malformed JSON is only logged.
                    MySharedPreferences.saveData(json.optString("keyString"), json.optString("text"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //读取缓存
        mWebView.registerHandler("loadDataFromLocal", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Stored values are returned only while the current page shares the base URL's
                // host per UrlHelper.sameHost. Any other page gets an empty string, and so does a
                // key that was never saved.
                String value = UrlHelper.sameHost(mWebView.getUrl(), GaldeLinApplication.WEBVIEWURL) ? MySharedPreferences.getString(data, "") : "";
                function.onCallBack(value);
            }
        });

        //退出登录
        mWebView.registerHandler("logout", new BridgeHandler() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void handler(String data, CallBackFunction function) {
                // Clears the stored token and tenant and opens the login screen. It then wipes the
                // WebView cache and web storage and both cookie stores, the OkHttp jar and the
                // WebView manager, and flushes. flush needs API 21, hence RequiresApi.
                MySharedPreferences.removeData("access_token");
                MySharedPreferences.removeData("current_tenant");
                Intent intent = new Intent(NoLoginJsBridgeActivity.this, LoginActivity.class);
                startActivity(intent);

                //清除缓存
                mWebView.clearCache(true);
                WebStorage.getInstance().deleteAllData();
                //清除维持会话连接状态的cookies
                GaldeLinApplication.getInstance().cookieJar.removeAll();
                GaldeLinApplication.getInstance().cookieJar.getCookieStore().removeAll();
                CookieManager.getInstance().removeSessionCookie();
                //清除所有cookie
                CookieManager.getInstance().removeAllCookie();
                CookieManager.getInstance().flush();

                // Plays no enter animation and a fade-out as this screen finishes behind the login
                // screen.
                overridePendingTransition(0, R.anim.zoom_alpha_out);
                finish();
            }
        });

        //获取帐号信息
        mWebView.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject json = new JSONObject();
                    // Both loginName and mobile are filled from the stored username.
                    json.put("loginName", MySharedPreferences.getString("username", ""));
                    json.put("mobile", MySharedPreferences.getString("username", ""));
                    function.onCallBack(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        //显示标题条
        mWebView.registerHandler("showtitlebar", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                mTitleBar.setVisibility(View.VISIBLE);
            }
        });

        //隐藏标题条
        mWebView.registerHandler("hidetitlebar", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                mTitleBar.setVisibility(View.GONE);
            }
        });

        //选择相片
        mWebView.registerHandler("chooseImage", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Stores the callback, then opens a source by sourceType. Two entries show the
                // camera or album sheet, one entry opens the album or the camera directly, and any
                // other length opens nothing and never answers. sizeType must be present, or
                // getString throws and no picker opens. Results return as base64 strings under
                // SELECT_IMAGE.
                imgData = function;
                try {
                    JSONObject json = new JSONObject(data);
                    int count = json.optInt("count");
                    String sizeType = json.getString("sizeType");
                    JSONArray sourceType = json.getJSONArray("sourceType");
                    if (sourceType.length() == 2) {
                        openCameraAndSeletePicture(count, SELECT_IMAGE);
                    }
                    if (sourceType.length() == 1) {
                        if ("album".equals(sourceType.get(0))) {
                            openPhotoAlbum(count, SELECT_IMAGE);
                        } else if ("camera".equals(sourceType.get(0))) {
                            openCamera(SELECT_IMAGE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //上传相片
        mWebView.registerHandler("uploadImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Always picks a single image. The upload and the base64 reply happen under
                // IMAGE_UPLOAD, and originImage decides whether the reply encodes the original or
                // a compressed copy.
                uploadImgData = function;
                try {
                    JSONObject json = new JSONObject(data);
                    originImage = json.optBoolean("originImage");
                    JSONArray sourceType = json.getJSONArray("sourceType");
                    if (sourceType.length() == 2) {
                        openCameraAndSeletePicture(1, IMAGE_UPLOAD);
                    }
                    if (sourceType.length() == 1) {
                        if ("album".equals(sourceType.get(0))) {
                            openPhotoAlbum(1, IMAGE_UPLOAD);
                        } else if ("camera".equals(sourceType.get(0))) {
                            openCamera(IMAGE_UPLOAD);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //关闭当前页面
        mWebView.registerHandler("closeView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                finish();
            }
        });

        //扫一扫
        mWebView.registerHandler("scanCode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                scanCodeCallback = function;
                // The result returns under REQUEST_CODE. A successful scan sends cancel 0 with
                // codeString, a cancelled one sends cancel 1, and a failed decode only shows a
                // toast.
                startActivityForResult(new Intent(mContext, ScanActivity.class), REQUEST_CODE);
            }
        });

        //跳转新页面
        mWebView.registerHandler("newWebView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Opens another instance of this activity on the given path. A missing path makes
                // getString throw, so nothing opens. When closeSelf is true, this screen finishes
                // after starting the next one.
                JSONObject json = null;
                try {
                    json = new JSONObject(data);
                    Intent i = new Intent(mContext, NoLoginJsBridgeActivity.class);
                    i.putExtra("url", json.getString("path"));
                    i.putExtra("isSecondWeb", true);
                    startActivity(i);
                    if (json.optBoolean("closeSelf")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        //获取经纬度
        mWebView.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Starts a one-shot location request and marks LOCATION, so the listener answers
                // with latitude and longitude. A second location request made before the result
                // arrives replaces type, and only that request is answered.
                mLocationClient.startLocation();
                location = function;
                type = RegisterType.LOCATION;

            }
        });

        //获取当前格式化地址
        mWebView.registerHandler("getAddress", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The listener answers this request with the location client's formatted address
                // string alone.
                mLocationClient.startLocation();
                type = RegisterType.ADDRESS;
                address = function;


            }
        });

        //获取格式化地址
        mWebView.registerHandler("getMultiAddress", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The listener answers with a JSON object holding the formatted address and its
                // parts, from country down to street number, plus city and area codes.
                mLocationClient.startLocation();
                type = RegisterType.MULTI_ADDRESS;
                multiAddressCallback = function;
            }
        });

        //获取系统语言
        mWebView.registerHandler("getSystemLanguage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject json = new JSONObject();
                String language = LanguageUtil.getInstance().getSystemLanguage();
                try {
                    json.put("language", language);
                    function.onCallBack(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        //读取NFC数据
        mWebView.registerHandler("readFromNFC", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only arms the read. The callback waits until a tag intent reaches onNewIntent.
                readNfcCallback = function;

            }
        });

        //写NFC数据
        mWebView.registerHandler("writeNFCData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Keeps the raw payload and the callback until the next tag intent reaches
                // onNewIntent.
                writeData = data;
                writeNfcCallback = function;

            }
        });

        //录制视频并上传
        mWebView.registerHandler("recodeVideoAndUpload", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                recordVideoCallback = function;
                try {
                    JSONObject json = new JSONObject(data);
                    // secondTime defaults to 30 and becomes the recording limit in seconds. The
                    // capture screen starts before mideaType is set, which works because the
                    // result only arrives later in onActivityResult.
                    int time = json.optInt("secondTime", 30);
                    recerdVideo(time);
                    // A saveToAlbum of 0, 1 or 2 maps to upload without keeping, keep without
                    // uploading, and upload and keep. Any other value leaves mideaType as the last
                    // request set it.
                    int saveToAlbum = json.optInt("saveToAlbum",0);
                    switch(saveToAlbum){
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

        //录制音频并上传
        mWebView.registerHandler("recodeAudioAndUpload", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                recordVoiceCallback = function;
                try {
                    JSONObject json = new JSONObject(data);
                    // saveToLocal uses the same 0, 1, 2 mapping as the video handler, and other
                    // values leave mideaType unchanged. The recorder returns under RECORD_VOICE
                    // with the recorded path.
                    int save = json.optInt("saveToLocal",0);
                    switch(save){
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
                    int time = json.optInt("secondTime", 30);
                    recerdVoice(time);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //上传文件
        mWebView.registerHandler("uploadFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                uploadFileCallback = function;
                try {
                    JSONObject json = new JSONObject(data);
                    String filePath = json.optString("filePath", "");
                    // deleteFile defaults to true, which means the local file is removed after a
                    // successful upload.
                    Boolean deleteFile = json.optBoolean("deleteFile", true);
                    if(deleteFile){
                        mideaType = MideaType.UPLOAD_NO_SAVE;
                    }else{
                        mideaType = MideaType.UPLOAD_AND_SAVE;
                    }
                    // Only paths accepted by FileUtils.isMediaFile are uploaded. Any other path
                    // gets no answer. The upload runs as AUDIO_FILE_UPLOAD and answers through
                    // sendFileUrl.
                    if (FileUtils.isMediaFile(mContext, filePath)) {
                        upload(filePath, R.string.file_upload, AUDIO_FILE_UPLOAD);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //删除文件
        mWebView.registerHandler("deleteFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject json = new JSONObject(data);
                    String filePath = json.optString("filePath", "");
                    // Deletes only paths that FileUtils.isMediaFile accepts. Other paths are
                    // ignored silently, and the page gets no answer either way.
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
                    JSONObject json = new JSONObject(data);
                    String filePath = json.optString("filePath", "");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(filePath);
                    intent.setDataAndType(uri, "video/*");
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //播放音频
        mWebView.registerHandler("playAudio", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject json = new JSONObject(data);
                    String filePath = json.optString("filePath", "");
                    // Opens VoiceRecordActivity in player mode on the given path, not in recording
                    // mode.
                    Intent intent = new Intent(NoLoginJsBridgeActivity.this, VoiceRecordActivity.class);
                    intent.putExtra("path",filePath);
                    intent.putExtra("isPlayerType",true);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //是否可退出应用
        mWebView.registerHandler("canExitApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject json = new JSONObject(data);
                    // A missing key sets canExitApp to false.
                    canExitApp = json.optBoolean("canExitApp", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //获取应用版本名
        mWebView.registerHandler("getVisionName", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject json = new JSONObject();
                String versionName = AppUtil.getAppVersionName(NoLoginJsBridgeActivity.this, AppUtil.getAppPackageName(NoLoginJsBridgeActivity.this));
                try {
                    json.put("visionName", versionName);
                    function.onCallBack(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //选择并上传文件
        mWebView.registerHandler("selectAndUploadDevcieFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Keeps the raw request for the size check and opens the system picker for any
                // openable file. The result returns under FILE_UPLOAD.
                fileJson = data;
                uploadDeviceFileCallback = function;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, FILE_UPLOAD);
            }
        });
    }

    /**
     * Sets up a one-shot location request with address lookup. The single listener answers
     * whichever request type names and then stops the client. On error code 12 it shows the
     * client's detail text and answers nothing, and other errors are ignored.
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
                // An error code of 0 marks a successful location result. With type still null, the
                // result is dropped and the client is stopped.
                if (aMapLocation.getErrorCode() == 0) {
                    if (type != null) switch (type) {
                        case LOCATION:
                            try {
                                JSONObject json = new JSONObject();
                                json.put("latitude", aMapLocation.getLatitude());
                                json.put("longitude", aMapLocation.getLongitude());
                                location.onCallBack(json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case ADDRESS:
                            address.onCallBack(aMapLocation.getAddress());
                            break;
                        case MULTI_ADDRESS:
                            // Each address part goes in as a string. A part the client leaves null
                            // appears as null in the JSON object built from the map.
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

                            JSONObject json = new JSONObject(map);
                            multiAddressCallback.onCallBack(json.toString());
                            break;
                        case REQUEST_LOCATION:
                            // Unlike the other cases, this one answers the jsObj channel, sending
                            // requestLocationResult through irn_rec_call_web, not a stored
                            // callback.
                            dataMap.put("data", Collections.singletonMap("address", aMapLocation.getAddress()));
                            dataMap.put("actionname", "requestLocationResult");
                            sendJsonToH5(new JSONObject(dataMap).toString());
                            break;
                        default:
                            break;
                    }
                    // Stops the client after every successful result, whichever request it served.
                    mLocationClient.stopLocation();
                } else if (aMapLocation.getErrorCode() == 12) {
                    toast(aMapLocation.getLocationDetail());
                }
            }
        };
        mLocationClient.setLocationListener(mLocationListener);
    }


    /**
     * Once camera permission is granted, opens CameraActivity under the given request code.
     * onActivityResult reads camera and album results alike from the keyOfEasyPhotosResultPaths
     * extra. A denial only shows a toast, and the pending callback is not answered.
     */
    private void openCamera(final int requestCode) {
        AndPermission.with(this)
                .permission(Manifest.permission.CAMERA)
                .rationale(mRationale)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Intent intent = new Intent(mContext, CameraActivity.class);
                        startActivityForResult(intent, requestCode);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        ToastUtil.longToast("拍照功能无法使用");
                    }
                })
                .start();
    }

    /**
     * Opens the album picker limited to count images. The chosen paths return to onActivityResult
     * under requestCode.
     */
    private void openPhotoAlbum(final int count, final int requestCode) {
        EasyPhotos.createAlbum(mActivity, false, GlideEngine.getInstance())
                .setCount(count)
                .start(requestCode);
    }


    /**
     * Used only for the page's own file inputs. The result returns under FILE_CHOOSER, and
     * onActivityResult hands it to mUploadMessage.
     */
    public void pickFile() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(
                Intent.createChooser(i, "File Browser"),
                FILE_CHOOSER);
    }

    /**
     * Shows a two-item sheet. The listener receives 1 for the first item, the camera, and 2 for
     * the second, the album. The same requestCode is passed on, so both sources share one result
     * branch.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void openCameraAndSeletePicture(int count, final int requestCode) {

        UIActionSheetDialog dialog = new UIActionSheetDialog(this);
        dialog.setType(0);
        dialog.addSheetItem(getString(R.string.photograph), getResources().getColor(R.color.bottom_text_color));
        dialog.addSheetItem(getString(R.string.photo_album), getResources().getColor(R.color.bottom_text_color));
        dialog.show();
        dialog.setOnActionSheetClickListener(new UIActionSheetDialog.OnActionSheetClickListener() {
            @Override
            public void onClick(int which) {
                switch (which) {
                    case 1:
                        //拍照
                        openCamera(requestCode);
                        break;

                    case 2:
                        //相册
                        openPhotoAlbum(count, requestCode);
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Binds the BindView fields of this activity after the base onCreate.
        ButterKnife.bind(this);
    }

    /**
     * Entry point for jsObj.irn_rec_call_native(json) from page script. WebView calls
     * JavascriptInterface methods on a background thread, so the cases that touch views or show
     * dialogs post to the UI thread. actionname picks the action, and unknown or empty names do
     * nothing. Replies go back by running irn_rec_call_web with a JSON argument.
     */
    @JavascriptInterface
    public void irn_rec_call_native(String json) {
        try {
            JSONObject jsonRec = new JSONObject(json);
            String action = jsonRec.optString("actionname", "");

            switch (action) {

                // Shows a logout toast, opens the login screen, clears the cache, the OkHttp
                // cookie jar and all WebView cookies, and finishes.
                case "login": {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtil.longToast(R.string.app_logout);
                            startActivity(new Intent(mContext, LoginActivity.class));
                            mWebView.clearCache(true);
                            //清除维持会话连接状态的cookies
                            GaldeLinApplication.getInstance().cookieJar.removeAll();
                            //清除所有cookie
                            CookieManager.getInstance().removeSessionCookie();
                            CookieManager.getInstance().removeAllCookie();
                            finish();
                        }
                    });
                }

                break;

                // userinfo is accepted and does nothing.
                case "userinfo":
                    break;

                case "getuserinfo": {
                    //获取用户信息
                    this.dataMap = new HashMap<>();
                    Map<String, Object> maps = new HashMap<>();
                    UserEntity userEntity = (UserEntity) MySharedPreferences.readObject("userUpdateAppTime");
                    maps.put("username", MySharedPreferences.getString("username", ""));
                    maps.put("userId", userEntity == null ? "" : userEntity.getUserId());
                    maps.put("tenantId", MySharedPreferences.getString("tenantId", ""));
                    maps.put("current_tenant", MySharedPreferences.getString("current_tenant", ""));
                    maps.put("ticketId", MySharedPreferences.getString("ticket", ""));
                    dataMap.put("data", maps);
                    dataMap.put("actionname", action);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mWebView.loadUrl("javascript: irn_rec_call_web(" + new JSONObject(dataMap).toString() + ")");
                        }
                    });
                }
                break;
                case "scan_code":
                    //扫描二维码/条形码
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Opens QRCodeActivity once camera permission is granted. It is
                            // started without a request code, so this channel gets no scan result
                            // here.
                            AndPermission.with(NoLoginJsBridgeActivity.this)
                                    .permission(
                                            Manifest.permission.CAMERA)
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
                                    })
                                    .start();
                        }
                    });
                    break;
                case "getSystemLanguage":
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String language = LanguageUtil.getInstance().getSystemLanguage();
                            // Unlike the other replies, this one passes the language as a quoted
                            // string argument, not as a JSON object.
                            mWebView.loadUrl("javascript: irn_rec_call_web('" + language + "')");
                        }
                    });
                    break;
                case "getimage":
                    //选择图片
                    JSONObject imageRequest = jsonRec.getJSONObject("data");

                    runOnUiThread(new Runnable() {
                        public void run() {
                            UIActionSheetDialog dialog = new UIActionSheetDialog(NoLoginJsBridgeActivity.this);
                            dialog.setType(0);
                            dialog.addSheetItem(getString(R.string.photograph), getResources().getColor(R.color.bottom_text_color));
                            dialog.addSheetItem(getString(R.string.photo_album), getResources().getColor(R.color.bottom_text_color));
                            dialog.show();
                            dialog.setOnActionSheetClickListener(new UIActionSheetDialog.OnActionSheetClickListener() {
                                @Override
                                public void onClick(int which) {
                                    switch (which) {
                                        case 1:
                                            //拍照

                                            openCamera(SELECT_IMAGE);
                                            break;

                                        case 2:
                                            //相册

                                            int count = imageRequest.optInt("count", 1);
                                            openPhotoAlbum(count, SELECT_IMAGE);
                                            break;
                                    }
                                }
                            });
                        }
                    });
                    break;

                case "newweb":
                    // Started for result with code 1, so the new screen can ask this one to
                    // refresh through closeview. A closeself of 1 finishes this screen right
                    // after.
                    Intent i = new Intent(mContext, NoLoginJsBridgeActivity.class);
                    JSONObject data = jsonRec.getJSONObject("data");
                    i.putExtra("url", data.optString("url", ""));
                    i.putExtra("isSecondWeb", true);
                    startActivityForResult(i, 1);
                    int closeSelf = data.optInt("closeself", 0);
                    if (closeSelf == 1) {
                        finish();
                    }

                    break;

                case "openPulltoRefresh":
                    //下拉刷新
                    mRefreshLayout.setEnableRefresh(true);
                    break;

                case "closePulltoRefresh":
                    mRefreshLayout.setEnableRefresh(false);
                    break;
                case "closeview":
                    //退出Activity
                    JSONObject dataClose = jsonRec.getJSONObject("data");
                    // A refreshpre of 1 sets result code 1 before closing. A missing value
                    // defaults to 0 and leaves the result unset.
                    String refresh = dataClose.optString("refreshpre", "0");
                    //refreshpre为“1”时通知上一页刷新
                    if ("1".equals(refresh)) {
                        setResult(1);
                    }
                    finish();

                    break;

                case "request_location":
                    //获取地理位置
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AndPermission.with(NoLoginJsBridgeActivity.this)
                                    .permission(
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_FINE_LOCATION)
                                    .rationale(mRationale)
                                    .onGranted(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            // type is set before the request starts, so the
                                            // listener sends requestLocationResult through
                                            // irn_rec_call_web.
                                            type = RegisterType.REQUEST_LOCATION;
                                            mLocationClient.startLocation();
                                        }
                                    })
                                    .onDenied(new Action() {
                                        @Override
                                        public void onAction(@NonNull List<String> permissions) {
                                            NoLoginJsBridgeActivity.this.toast(R.string.request_location_fail);
                                            // On denial, it replies with an empty address under
                                            // the same actionname, so the page receives an answer
                                            // either way.
                                            Map<String, String> maps = new HashMap<>();
                                            maps.put("address", "");
                                            dataMap.put("data", maps);
                                            dataMap.put("actionname", "requestLocationResult");
                                            sendJsonToH5(new JSONObject(dataMap).toString());
                                        }
                                    }).start();
                        }
                    });

                    break;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Pushes the base64 list to the page as actionname setimage. A fresh dataMap drops keys left
     * by earlier messages.
     */
    private void setImage(ArrayList<String> photos) {
        //选择图片
        this.dataMap = new HashMap<>();
        Map<String, Object> maps = new HashMap<>();
        maps.put("images", photos.toArray());
        dataMap.put("data", maps);
        dataMap.put("actionname", "setimage");
        runOnUiThread(new Runnable() {
            public void run() {
                mWebView.loadUrl("javascript: irn_rec_call_web(" + new JSONObject(dataMap).toString() + ")");
            }
        });
    }

    /**
     * loadUrl must run on the UI thread. This wrapper lets the location listener and permission
     * callbacks reply from any thread.
     */
    private void sendJsonToH5(final String json) {
        runOnUiThread(new Runnable() {
            public void run() {
                mWebView.loadUrl("javascript: irn_rec_call_web(" + json + ")");
            }
        });
    }

    /**
     * Answers the video callback with cancel, urlString, fileName and fileId. A cancelled
     * recording sends cancel true with three empty strings. Any failure, including an empty
     * callback field, is swallowed.
     */
    public void sendVideoUrl(Boolean cancel, String urlString, String fileName,String fileId) {
        try {
            JSONObject json = new JSONObject();
            json.put("cancel", cancel);
            json.put("urlString", urlString);
            json.put("fileName", fileName);
            json.put("fileId",fileId);
            recordVideoCallback.onCallBack(json.toString());
        } catch (Exception e) {

        }
    }


    /**
     * Same reply shape as sendVideoUrl, sent to the pending audio callback.
     */
    public void sendVoiceUrl(Boolean cancel, String urlString, String fileName,String fileId) {
        try {
            JSONObject json = new JSONObject();
            json.put("cancel", cancel);
            json.put("urlString", urlString);
            json.put("fileName", fileName);
            json.put("fileId",fileId);
            recordVoiceCallback.onCallBack(json.toString());
        } catch (Exception e) {

        }
    }

    /**
     * Same reply shape as sendVideoUrl, sent to the uploadFile callback. AUDIO_FILE_UPLOAD uploads
     * reach it through upload's final branch.
     */
    public void sendFileUrl(Boolean cancel, String urlString, String fileName,String fileId) {
        try {
            JSONObject json = new JSONObject();
            json.put("cancel", cancel);
            json.put("urlString", urlString);
            json.put("fileName", fileName);
            json.put("fileId",fileId);
            uploadFileCallback.onCallBack(json.toString());
        } catch (Exception e) {

        }
    }


    /**
     * Adds base64Image to the upload response JSON and answers uploadImgData. With originImage
     * set, the file at filePath is encoded at once. Otherwise it is compressed to quality 60 and a
     * width of at most 1024 on an io thread, and the callback fires on the main thread. A
     * compression error is only logged, so the page hears nothing.
     */
    public void sendImageBase64(String filePath, JSONObject json) {
        try {
            if (originImage) {
                String imgCode = Base64Util.encodeFile2Base64(new File(filePath));
                json.put("base64Image", imgCode);
                uploadImgData.onCallBack(json.toString());
            } else {
                new Compressor(mContext)
                        .setQuality(60)  // 设置图片质量
                        .setMaxWidth(1024)  // 设置图片最大宽度
                        .compressToFileAsFlowable(new File(filePath))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                            @Override
                            public void accept(File file) {
                                try {
                                    String imgCode = Base64Util.encodeFile2Base64(file);
                                    json.put("base64Image", imgCode);
                                    uploadImgData.onCallBack(json.toString());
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

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }





    /**
     * Uses a content Uri as the output on Android M and later, and otherwise whatever
     * getOutputMediaFile returns. EXTRA_DURATION_LIMIT is in seconds, and an EXTRA_VIDEO_QUALITY
     * of 1 asks for high quality. If the capture screen cannot start, a failure toast is shown and
     * the page is not answered.
     */
    public void recerdVideo(int time) {
        try {
            Intent intent;
            if (DeviceUtil.isAtLeastM()) {
                intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getOutputMediaUri());  //输出文件
            } else {
                intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);// 调用android自带的摄像头
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getOutputMediaFile());  //输出文件
            }
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, time);
            //控制画质
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, RECORD_VIDEO);
        } catch (Exception e) {
            toast(R.string.video_record_fail);
        }
    }

    /**
     * durationLimit carries the seconds limit to VoiceRecordActivity. Its result returns under
     * RECORD_VOICE with the recording's path in the path extra.
     */
    public void recerdVoice(int time) {
        Intent intent = new Intent(NoLoginJsBridgeActivity.this, VoiceRecordActivity.class);
        intent.putExtra("durationLimit", time);
        startActivityForResult(intent, RECORD_VOICE);
    }

    /**
     * Successful results and every FILE_CHOOSER result take the first branch. Other results answer
     * the matching callback in its cancel form. If handling an OK result throws, the method calls
     * itself with RESULT_CANCELED and null data, so the page receives the cancel answer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (RESULT_OK == resultCode || requestCode == FILE_CHOOSER) {
                if (requestCode == SELECT_IMAGE) {
                    // Each picked path is compressed and then encoded. The list is answered once
                    // its size reaches the number of paths: three picks answer once, after the
                    // third compression. Items are added as compressions finish, which can differ
                    // from pick order.
                    ArrayList<String> resultPaths = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths");
                    ArrayList<String> resultFile64 = new ArrayList<>();
                    for (String path : resultPaths) {
                        compress(path, file -> {
                            resultFile64.add(Base64Util.encodeFile2Base64(file));
                            if (resultPaths.size() == resultFile64.size()) {
                                setImage(resultFile64);
                                imgData.onCallBack(String.valueOf(new JSONArray(resultFile64)));
                            }
                        });
                    }
                } else if (requestCode == IMAGE_UPLOAD) {
                    // Uploads the compressed copy but passes the original path on, so
                    // sendImageBase64 can still choose between the original and a compressed
                    // encoding.
                    for (String path : data.getStringArrayListExtra("keyOfEasyPhotosResultPaths")) {
                        compress(path, file -> upload(path, file, R.string.image_upload, IMAGE_UPLOAD));
                    }
                } else if (requestCode == REQUEST_CODE) {
                    Bundle result = data.getExtras();
                    // RESULT_TYPE in the scan screen's extras tells a decoded code from a failed
                    // decode. A failure only shows a toast, and the callback stays unanswered.
                    if (result.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                        JSONObject returnData = new JSONObject();
                        returnData.put("cancel", 0);
                        returnData.put("codeString", result.getString(CodeUtils.RESULT_STRING));
                        scanCodeCallback.onCallBack(returnData.toString());
                    } else if (result.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                        toast(R.string.code_error);
                    }
                } else if (requestCode == FILE_CHOOSER && mUploadMessage != null) {
                    // A picked Uri is sent on RESULT_OK and null otherwise. Clearing the field
                    // afterwards means a later chooser result does not reach a callback that was
                    // already answered.
                    mUploadMessage.onReceiveValue(resultCode == RESULT_OK ? data.getData() : null);
                    mUploadMessage = null;
                } else if (requestCode == RECORD_VIDEO || requestCode == RECORD_VOICE) {
                    // Voice results carry a path extra from VoiceRecordActivity, and video results
                    // carry a content Uri resolved to a file path. SAVE_NO_UPLOAD answers at once
                    // with empty upload fields plus localPath.
                    String path = requestCode == RECORD_VOICE ? data.getStringExtra("path") : FileUtils.getRealPathFromUri(this, data.getData());
                    if (mideaType == MideaType.UPLOAD_NO_SAVE || mideaType == MideaType.UPLOAD_AND_SAVE) {
                        upload(path, requestCode == RECORD_VOICE ? R.string.voice_upload : R.string.video_upload, requestCode);
                    } else {
                        JSONObject returnData = new JSONObject().put("cancel", false).put("urlString", "")
                                .put("fileName", "").put("fileId", "").put("localPath", path);
                        (requestCode == RECORD_VOICE ? recordVoiceCallback : recordVideoCallback).onCallBack(returnData.toString());
                    }
                } else if (requestCode == FILE_UPLOAD) {
                    String filePath = FileUtil.getLocalPath(this, data.getData());
                    JSONObject fileConfig = new JSONObject(fileJson);
                    // maxSize is in kilobytes. A maxSize of 500 allows 512000 bytes, so a
                    // 600000-byte file is refused with the message. A missing maxSize reads as 0
                    // and refuses any non-empty file. A refused file gets no callback.
                    if (new File(filePath).length() > fileConfig.optInt("maxSize") * 1024) {
                        toast(fileConfig.optString("message", "文件尺寸过大,请重新选择"));
                        return;
                    }
                    upload(filePath, R.string.file_upload, FILE_UPLOAD);
                }
            } else if (requestCode == RECORD_VIDEO) {
                // A cancelled recording answers with cancel true and empty fields.
                sendVideoUrl(true, "", "", "");
            } else if (requestCode == RECORD_VOICE) {
                sendVoiceUrl(true, "", "", "");
            } else if (requestCode == REQUEST_CODE) {
                // A cancelled scan sends cancel 1, where a success sent 0.
                scanCodeCallback.onCallBack(new JSONObject().put("cancel", 1).toString());
            } else if (requestCode == IMAGE_UPLOAD) {
                // A cancelled uploadImage answers with an empty string, and a cancelled
                // chooseImage with an empty JSON array.
                uploadImgData.onCallBack("");
            } else if (requestCode == SELECT_IMAGE) {
                imgData.onCallBack("[]");
            } else if (requestCode == FILE_UPLOAD) {
                // A cancelled device-file pick reports isSuccess false with an empty response.
                sendDeviceFile(false, "");
            }
        } catch (Exception e) {
            Log.e("error", e.toString());
            // Only an OK result is retried as cancelled. An exception while answering a cancel is
            // just logged, so the recursion goes at most one level deep.
            if (resultCode == RESULT_OK) {
                //处理不了的结果按取消回答页面
                onActivityResult(requestCode, RESULT_CANCELED, null);
            }
        }
    }

    /** Compresses an image as the shells do before they encode or upload it. */
    private void compress(String path, Consumer<File> done) {
        // Compression runs on an io thread, and done receives the compressed file on the main
        // thread. Errors are only printed, and done is not called for them.
        new Compressor(mContext).setQuality(60).setMaxWidth(1024).compressToFileAsFlowable(new File(path))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(done, Throwable::printStackTrace);
    }

    /**
     * Uploads the file at filePath itself, without compressing it first.
     */
    private void upload(String filePath, int progressTextRes, int type) {
        upload(filePath, new File(filePath), progressTextRes, type);
    }

    /** Uploads the file to the file service, as JsBridgePresenter does, and answers the page by the type. */
    private void upload(String filePath, File file, int progressTextRes, int type) {
        // The progress dialog cannot be cancelled, and every response path dismisses it.
        showNoCancleProgressDialog(getString(progressTextRes));
        RequestParams params = new RequestParams();
        // The form field is named fName for device files and fileName for every other type.
        params.put(type == FILE_UPLOAD ? "fName" : "fileName", file.getName());
        RequestClient.postFile("ntc-file/api/fmFile/upload-file", file, file.getName(), params, "A0003", new BaseStringCallback() {
            @Override
            public void onMResponse(String response, int code, HashMap extras) {
                dismisProgressDialog();
                try {
                    UploadEntity uploadEntity = GsonUtil.json2Bean(response, UploadEntity.class);
                    // IMAGE_UPLOAD and FILE_UPLOAD pass the raw response on and return early, so
                    // the delete step below never runs for them.
                    if (type == IMAGE_UPLOAD) {
                        sendImageBase64(filePath, new JSONObject(response));
                        return;
                    } else if (type == FILE_UPLOAD) {
                        sendDeviceFile(true, response);
                        return;
                    } else if (type == RECORD_VOICE) {
                        // Voice, video and every other type answer with the cosPath, fileName and
                        // fileId parsed from the response.
                        sendVoiceUrl(false, uploadEntity.getCosPath(), uploadEntity.getFileName(), uploadEntity.getFileId());
                    } else if (type == RECORD_VIDEO) {
                        sendVideoUrl(false, uploadEntity.getCosPath(), uploadEntity.getFileName(), uploadEntity.getFileId());
                    } else {
                        sendFileUrl(false, uploadEntity.getCosPath(), uploadEntity.getFileName(), uploadEntity.getFileId());
                    }
                    // UPLOAD_NO_SAVE removes the local file only after a successful answer. A
                    // failed upload keeps the file.
                    if (mideaType == MideaType.UPLOAD_NO_SAVE) {
                        FileUtils.delFile(filePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMError(Call call, Exception e, int code, HashMap extras) {
                // A network error is handled like an unexpected response, with an empty body.
                onMOtherResponse("", code, extras);
            }

            @Override
            public void onMOtherResponse(String response, int code, HashMap extras) {
                dismisProgressDialog();
                // Only FILE_UPLOAD answers the page on failure. Other types just close the dialog.
                if (type == FILE_UPLOAD) {
                    sendDeviceFile(false, response);
                }
            }
        });
    }

    /**
     * jsonObj holds the server response as a string, not as a nested object, for example
     * {"isSuccess":true,"jsonObj":"{...}"}.
     */
    private void sendDeviceFile(boolean isSuccess, String response) {
        Map<String, Object> data = new HashMap<>();
        data.put("isSuccess", isSuccess);
        data.put("jsonObj", response);
        uploadDeviceFileCallback.onCallBack(new JSONObject(data).toString());
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Tag intents arrive here through the SINGLE_TOP PendingIntent used for foreground
        // dispatch. When NfcUtil.answer returns true, both NFC callbacks are dropped, so each read
        // or write request is answered for one tag only. Otherwise they stay armed for the next
        // tag.
        if (NfcUtil.answer(intent, readNfcCallback, writeNfcCallback, writeData)) {
            readNfcCallback = writeNfcCallback = null;
        }
    }

    /**
     * Marks which location request is pending. The listener in initLocation switches on the
     * constant itself. The setters change fields of a shared enum constant, so a change is seen by
     * every user of that constant.
     */
    public enum RegisterType
    {
        LOCATION(0, "获取经纬度"),

        ADDRESS(1, "获取位置"),

        MULTI_ADDRESS(2, "获取格式化位置"),

        REQUEST_LOCATION(3, "请求定位");

        private int type;
        private String name;

        private RegisterType(int type, String name)
        {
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
     * Upload-and-keep policy for recorded or picked media, read in onActivityResult and upload().
     * As with RegisterType, the setters change a shared constant for every user.
     */
    public enum MideaType
    {
        UPLOAD_NO_SAVE(0, "上传不存储"),

        SAVE_NO_UPLOAD(1, "不上传只存储"),

        UPLOAD_AND_SAVE(2, "上传并且存储");

        private int type;
        private String name;

        private MideaType(int type, String name)
        {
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

}
