/*
 * Hosts a web page in a bridge WebView and lets the page use native features: user data, the title
 * bar, images, files, location, QR scanning, language and NFC tags. Requests arrive two ways:
 * handlers registered on the bridge answer through a CallBackFunction, and messages sent to the
 * jsObj interface are switched on their actionname and answered by running irn_rec_call_web in the
 * page. Many answers come later, so the callbacks and the pending kind (type, nfcTag,
 * mUploadMessage) wait in fields until the location listener, onNewIntent or onActivityResult uses
 * them. initViews needs the bound views and the mainActivity set in initData.
 */
package com.galdelin.ntc.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.huantansheng.easyphotos.EasyPhotos;
import com.galdelin.ntc.GaldeLinApplication;
import com.galdelin.ntc.MainActivity;
import com.galdelin.ntc.R;
import com.galdelin.ntc.common.base.BaseFragment;
import com.galdelin.ntc.common.manager.GlideEngine;
import com.galdelin.ntc.common.net.UrlHelper;
import com.galdelin.ntc.common.utils.AppUtil;
import com.galdelin.ntc.common.utils.GsonUtil;
import com.galdelin.ntc.common.utils.LanguageUtil;
import com.galdelin.ntc.common.utils.LogUtil;
import com.galdelin.ntc.common.utils.MySharedPreferences;
import com.galdelin.ntc.common.utils.NfcUtil;
import com.galdelin.ntc.common.utils.ToastUtil;
import com.galdelin.ntc.common.utils.permission.DefaultRationale;
import com.galdelin.ntc.common.view.UIActionSheetDialog;
import com.galdelin.ntc.entity.UserEntity;
import com.galdelin.ntc.ui.activity.JsBridgeActivity;
import com.galdelin.ntc.ui.activity.LoginActivity;
import com.galdelin.ntc.ui.activity.QRCodeActivity;
import com.galdelin.ntc.ui.activity.WebActivity;
import com.just.agentweb.jsbridge.BridgeHandler;
import com.just.agentweb.jsbridge.BridgeWebView;
import com.just.agentweb.jsbridge.BridgeWebViewClient;
import com.just.agentweb.jsbridge.CallBackFunction;
import com.just.agentweb.jsbridge.DefaultHandler;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridgeFragment extends BaseFragment {

    /**
     * Filled by the generated view binding from wb_bridge; every bridge handler and every push to
     * the page goes through this view.
     */
    @BindView(R.id.wb_bridge)
    BridgeWebView mWebView;

    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;

    /**
     * Page address; while it is empty, initWebView loads nothing and copies cookies only to
     * SERVERURL. Link routing also treats its host as in-app.
     */
    private String url = "";

    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    //声明定位回调监听器
    private AMapLocationListener mLocationListener;

    /**
     * File-input callback that is waiting for pickFile's result; onActivityResult delivers one
     * value and then clears it.
     */
    ValueCallback<Uri> mUploadMessage;
    private MainActivity mainActivity;
    /**
     * Callbacks of the latest getLocation and getAddress calls; each new call replaces the one
     * before it.
     */
    CallBackFunction location, address;
    /**
     * Picks which request the next location fix answers; it stays null until a location handler or
     * request_location sets it, and the latest request wins.
     */
    JsBridgeActivity.RegisterType type;
    /**
     * Request code 0 for pickFile; onActivityResult only delivers a file when the result carries
     * this code.
     */
    int FILE_CHOOSER = 0;
    private PendingIntent mPendingIntent;
    /**
     * Payload for irn_rec_call_web; getuserinfo and setImage replace it with a new map, while the
     * location paths add keys to the current map.
     */
    private HashMap<String, Object> dataMap = new HashMap<>();
    private Rationale mRationale;

    protected NfcAdapter mNfcAdapter;

    /**
     * -1 means no tag request is pending, 1 means a read is pending and 2 a write; onNewIntent
     * resets it to -1 once the answer succeeds.
     */
    private int nfcTag = -1;
    CallBackFunction readNfcCallback;
    CallBackFunction writeNfcCallback;
    CallBackFunction scanCodeCallback, imgData;

    /**
     * Raw data string from the last writeNFCData call; it is handed to NfcUtil.answer when a tag
     * arrives.
     */
    String writeData;

    @Override
    protected int getLayoutId() {
        return R.layout.gy_js_bridge_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The host must be a MainActivity, or this cast throws ClassCastException; NFC, UI-thread
        // posting and location setup all use it.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    protected void initViews(Bundle bundle) {
        // Both pull gestures start off; openPulltoRefresh can turn refresh on later.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);
        // The handlers are registered and the location client is built before initWebView may load
        // url, so a page that calls getLocation at once finds mLocationClient already set.
        initJSFunction();
        initLocation();
        initWebView();
        mRationale = new DefaultRationale();
        mRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is fetched again on each resume; it is null on devices without NFC, and
        // dispatch is then skipped.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(mainActivity);
        if (mNfcAdapter != null) {
            // The pending intent targets the same activity class with SINGLE_TOP, so a tag is
            // delivered to the running instance. The null filters and tech lists let any tag be
            // dispatched while this is in the foreground.
            mPendingIntent = PendingIntent.getActivity(mainActivity, 0, new Intent(mainActivity, mainActivity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            mNfcAdapter.enableForegroundDispatch(mainActivity, mPendingIntent, null, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Android only allows foreground dispatch while the activity is resumed, so it is turned
        // off here, as the pair of onResume.
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(mainActivity);
        }
    }

    @Override
    public void onDestroy() {
        // The client built in initLocation is stopped and then released before the fragment is
        // torn down.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        super.onDestroy();
    }

    /** A tag held to the device answers the page's readFromNFC (nfcTag 1) or writeNFCData (2). */
    public void onNewIntent(Intent intent) {
        // A read passes only readNfcCallback and a write passes only writeNfcCallback with
        // writeData. For example, with nfcTag 2 the read slot is null; when answer reports
        // success, the tag request is cleared so a later tag does not answer it again.
        if (NfcUtil.answer(intent, nfcTag == 1 ? readNfcCallback : null, nfcTag == 2 ? writeNfcCallback : null, writeData)) {
            nfcTag = -1;
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        // A wide viewport combined with overview mode scales the page to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        // The geolocation database lives in the app's private directory named database.
        settings.setGeolocationDatabasePath(getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        //允许访问文件
        settings.setAllowFileAccess(true);
        //设置默认的文本编码名称，以便在解码网页时使用
        settings.setDefaultTextEncodingName("UTF-8");
        //设置渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //设置 User-Agent 的字符串
        settings.setUserAgentString("rootcloud/v" + AppUtil.getAppVersionCode(mContext, AppUtil.getAppPackageName(mContext)) + "(android rootcloud)");
        //Geolocation 是否启用地理位置定位
        settings.setGeolocationEnabled(true);

        //远程调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the web content is on only when the app is built debuggable, and
            // only on KitKat or later, where the call exists.
            WebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // 创建CookieSyncManager
        CookieSyncManager.createInstance(mainActivity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);// 允许cookies
        // Session cookies left from earlier pages are dropped before the app's own cookies are
        // copied in.
        cookieManager.removeSessionCookie();// 移除
        try {
            // Each cookie in the app's OkHttp cookie jar is written as name=value for SERVERURL.
            // If anything fails, the exception is swallowed and the page simply loads without the
            // remaining cookies.
            for (Cookie cookie : GaldeLinApplication.getInstance().cookieJar.getCookieStore().getCookies()) {
                cookieManager.setCookie(GaldeLinApplication.SERVERURL, cookie.name() + "=" + cookie.value());
                // The cookie URL is cut right after the first .com (indexOf plus 4, the length of
                // .com), which drops the path. A url without .com is used whole.
                if (url.length() > 0) cookieManager.setCookie(url.contains(".com") ? url.substring(0, url.indexOf(".com") + 4) : url, cookie.name() + "=" + cookie.value());
            }
        } catch (Exception e) {

        }


        // Pushes the cookies set above into the WebView's store before any page loads.
        CookieSyncManager.getInstance().sync();// 同步Cookie

        // Pages reach irn_rec_call_native as jsObj.irn_rec_call_native; on API 17 and later only
        // methods marked @JavascriptInterface are exposed.
        mWebView.addJavascriptInterface(this, "jsObj");

        /**
         * 设置默认的WebChromeClient处理JavaScript警告框、确认框，以及对打开新窗口的支持。由主程序负责在适当时候生成的UI，展示给终端用户。
         */
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Network images stay blocked until the page is half loaded: progress 49 blocks
                // them, and progress 50 unblocks them.
                if (newProgress >= 50) {
                    mWebView.getSettings().setBlockNetworkImage(false);
                } else {
                    mWebView.getSettings().setBlockNetworkImage(true);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt
                    (String origin, GeolocationPermissions.Callback callback) {
                // 允许访问地理位置，不保存该授权
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            //Hidden file chooser callbacks, not part of the public API
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // These hidden overloads from older WebView versions all lead into the
                // one-argument form.
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // The callback is stored before the picker opens, because onActivityResult reads
                // it when the pick comes back.
                setUploadMessage(uploadMsg);
                pickFile();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Wraps the single-Uri flow for newer WebViews: a picked Uri becomes a one-item
                // array, and a cancel passes null. Returning true means the app owns the callback
                // and must call it once.
                openFileChooser(uri -> filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri}));
                return true;
            }
        });

        //不显示滚动条
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        //解决获取不到焦点的问题
        mWebView.setSoundEffectsEnabled(true);
        mWebView.requestFocusFromTouch();
        // 默认的处理方式
        mWebView.setDefaultHandler(new DefaultHandler());
        // Link handling: dial, mail and map links go to system apps, http and https links on
        // foreign hosts open outside, and the rest stay in the WebView.
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) { //处理"tel:"格式的URL
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("mailto:") || url.startsWith("geo:")) { //处理"mailto:","geo:"等的URL
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if ((url.startsWith("http:") || url.startsWith("https:")) && !UrlHelper.sameHost(url, GaldeLinApplication.WEBVIEWURL) && !UrlHelper.sameHost(url, JSBridgeFragment.this.url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Same-host pages and any other scheme are left to BridgeWebViewClient.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Loads at once only when setUrl or a subclass supplied the address before the views were
        // set up.
        if (url.length() > 0) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Needs mWebView to be bound already. Changing url also changes which host
     * shouldOverrideUrlLoading keeps inside the WebView.
     */
    public void setUrl(String browserUrl) {
        url = browserUrl;
        mWebView.loadUrl(url);
    }

    private void initJSFunction() {

        // Answers with the UserEntity stored under the key userUpdateAppTime, converted to JSON.
        mWebView.registerHandler("getUserInfo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(GsonUtil.object2Json((UserEntity)
                        MySharedPreferences.readObject("userUpdateAppTime")));
            }

        });

        mWebView.registerHandler("showtitlebar", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // mTitleBar belongs to BaseFragment; the page can show or hide it.
                mTitleBar.setVisibility(View.VISIBLE);
            }
        });

        mWebView.registerHandler("hidetitlebar", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                mTitleBar.setVisibility(View.GONE);
            }
        });

        mWebView.registerHandler("chooseImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The callback is kept in imgData before parsing, so it is replaced even when the
                // data turns out to be bad.
                imgData = function;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    int count = jsonObject.optInt("count");
                    // getString throws when sizeType or sourceType is missing, so the catch is
                    // reached and nothing opens; a missing count becomes 0.
                    String sizeType = jsonObject.getString("sizeType");
                    String sourceType = jsonObject.getString("sourceType");
                    // Any sourceType other than camera or album does nothing.
                    switch (sourceType) {
                        case "camera":
                            openCamera();
                            break;
                        case "album":
                            openPhotoAlbum(count);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mWebView.registerHandler("closeView", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

            }

        });

        mWebView.registerHandler("scanCode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only stores the callback; nothing else happens on this call.
                scanCodeCallback = function;
            }
        });

        mWebView.registerHandler("newWebView", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    Intent intent = new Intent(mContext, WebActivity.class);
                    // path is required: without it a JSONException is thrown before the activity
                    // starts.
                    intent.putExtra("url", jsonObject.getString("path"));
                    startActivity(intent);

                    // optBoolean gives false when closeSelf is absent, so the host activity
                    // finishes only when the page asks for it.
                    boolean closeSelf = jsonObject.optBoolean("closeSelf");

                    if (closeSelf) {
                        mainActivity.finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mWebView.registerHandler("getLocation", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // One fix is requested, and the listener answers location because type is now
                // LOCATION.
                mLocationClient.startLocation();
                location = function;
                type = JsBridgeActivity.RegisterType.LOCATION;
            }
        });

        mWebView.registerHandler("getAddress", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Same flow as getLocation, but the listener sends the address text to this
                // callback.
                mLocationClient.startLocation();
                type = JsBridgeActivity.RegisterType.ADDRESS;
                address = function;
            }
        });

        mWebView.registerHandler("showDeviceOverview", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

            }
        });

        mWebView.registerHandler("getSystemLanguage", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsObject = new JSONObject();
                String language = LanguageUtil.getInstance().getSystemLanguage();
                try {
                    // Answers with a JSON object whose only key is language.
                    jsObject.put("language", language);
                    function.onCallBack(jsObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        mWebView.registerHandler("readFromNFC", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Arms a read: the next tag that reaches onNewIntent is answered through this
                // callback.
                mainActivity.checkNfc();
                nfcTag = 1;
                readNfcCallback = function;
            }
        });

        mWebView.registerHandler("writeNFCData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mainActivity.checkNfc();
                nfcTag = 2;
                // The raw request data is kept as the payload that onNewIntent writes to the next
                // tag.
                writeData = data;
                writeNfcCallback = function;
            }
        });
    }

    /**
     * Pairs each request kind with code 0 or 1 and a label; the setters change the shared constant
     * for the whole process.
     */
    public enum RegisterType {
        LOCATION(0, "获取经纬度"),
        ADDRESS(1, "获取位置");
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


    public void setUploadMessage(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
    }

    /**
     * Builds a single-shot client that also returns the address; the listener below answers
     * whichever request type names.
     */
    private void initLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(mainActivity.getApplicationContext());
        //设置定位回调监听
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation loc) {
                // Error code 0 means a usable fix; only then does any callback get an answer.
                if (loc.getErrorCode() == 0) {//可在其中解析amapLocation获取相应内容。
                    // A fix that arrives while type is null is dropped without an answer.
                    if (type != null) switch (type) {
                        case LOCATION:
                            try {
                                JSONObject jsObject = new JSONObject();
                                jsObject.put("latitude", loc.getLatitude());
                                jsObject.put("longitude", loc.getLongitude());
                                location.onCallBack(jsObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case ADDRESS:
                            // The address goes back as plain text, not as JSON.
                            address.onCallBack(loc.getAddress());
                            break;
                        case REQUEST_LOCATION:
                            // Sends {"data":{"address":...},"actionname":"requestLocationResult"}
                            // to the page; the other keys already in dataMap are kept.
                            dataMap.put("data", Collections.singletonMap("address", loc.getAddress()));
                            dataMap.put("actionname", "requestLocationResult");
                            sendJsonToH5(new JSONObject(dataMap).toString());
                            break;
                    }
                    // Stops after each successful fix, so a new request must call startLocation
                    // again.
                    mLocationClient.stopLocation();
                } else if (loc.getErrorCode() == 12) {
                    // Only error code 12 shows a toast; other errors are ignored, and no callback
                    // or page message is sent.
                    toast(loc.getLocationDetail());
                }
            }
        };
        mLocationClient.setLocationListener(mLocationListener);

        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        // With once-location set, each startLocation yields at most one fix.
        mLocationOption.setOnceLocation(true);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationOption(mLocationOption);
    }

    private void openCamera() {
        // The authority string must match a FileProvider that the manifest declares, or the camera
        // cannot hand back the photo file.
        EasyPhotos.createCamera(mActivity)
                .setFileProviderAuthority("com.galdelin.webshell.fileprovider")
                .start(JsBridgeActivity.SELECT_IMAGE);
    }

    private void openPhotoAlbum(int count) {
        // The album opens without a camera button and allows at most count pictures.
        EasyPhotos.createAlbum(mActivity, false, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，图片加载引擎
                .setCount(count)
                .start(JsBridgeActivity.SELECT_IMAGE);
    }

    public void pickFile() {
        // Lets the user pick any image by MIME type; the result returns under FILE_CHOOSER.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        startActivityForResult(i, FILE_CHOOSER);
    }

    /** The picked file (or nothing, when the pick is cancelled) goes to the page's file input. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER && mUploadMessage != null) {
            mUploadMessage.onReceiveValue(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
            // Cleared so each file-input callback gets exactly one value.
            mUploadMessage = null;
        }
    }

    /*
     * 和Android交互的方法
     */
    @JavascriptInterface
    public void irn_rec_call_native(String message) {
        // The page calls this on a WebView background thread, so view work is posted to the UI
        // thread with runOnUiThread. Invalid JSON is only logged.
        try {
            JSONObject jsonObject = new JSONObject(message);
            // A missing actionname becomes an empty string, which matches no case, so nothing
            // happens.
            final String actionName = jsonObject.optString("actionname", "");
            switch (actionName) {
                case "scan_code":
                    // Asks for camera permission; the scanner opens only when it is granted, and a
                    // denial shows a toast.
                    AndPermission.with(mainActivity)
                            .permission(Manifest.permission.CAMERA)
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    startActivity(new Intent(mContext, QRCodeActivity.class));
                                }
                            })
                            .onDenied(new com.yanzhenjie.permission.Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    ToastUtil.longToast(R.string.reqest_camera_fail_can_not_scan);

                                }
                            })
                            .start();
                    break;
                case "newweb":

                    Intent intent = new Intent(mContext, WebActivity.class);
                    // The message needs a data object; a missing url opens WebActivity with an
                    // empty address.
                    JSONObject newWebData = jsonObject.getJSONObject("data");
                    intent.putExtra("url", newWebData.optString("url", ""));
                    // Starts WebActivity with request code 1.
                    startActivityForResult(intent, 1);
                    break;
                case "request_location":
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Asks for coarse and fine location. Once granted, the listener
                            // answers with a requestLocationResult message.
                            AndPermission.with(JSBridgeFragment.this)
                                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                                    .rationale(mRationale)
                                    .onGranted(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            type = JsBridgeActivity.RegisterType.REQUEST_LOCATION;
                                            mLocationClient.startLocation();
                                        }
                                    })
                                    .onDenied(new com.yanzhenjie.permission.Action() {
                                        @Override
                                        public void onAction(@NonNull List<String> permissions) {
                                            // A denial still answers the page, using the same
                                            // actionname and an empty address, so the page is not
                                            // left waiting.
                                            toast(R.string.request_location_fail);
                                            HashMap<String,Object> requestLocationFailData = new HashMap<>();
                                            requestLocationFailData.put("address","");
                                            dataMap.put("data", requestLocationFailData);
                                            dataMap.put("actionname", "requestLocationResult");
                                            sendJsonToH5(new JSONObject(dataMap).toString());
                                        }
                                    })
                                    .start();
                        }
                    });
                    break;
                case "openPulltoRefresh":
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only switches the gesture on; nothing in this class reacts to a
                            // pull.
                            mRefreshLayout.setEnableRefresh(true);
                        }
                    });
                    break;
                case "closePulltoRefresh":
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.setEnableRefresh(false);
                        }
                    });
                    break;
                case "getSystemLanguage":
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String language = LanguageUtil.getInstance().getSystemLanguage();
                            // The language is wrapped in single quotes, so the page receives a
                            // string rather than an object.
                            mWebView.loadUrl("javascript: irn_rec_call_web('" + language + "')");
                        }
                    });
                    break;
                case "getuserinfo":
                    // A fresh map is built, so keys from earlier messages are not sent along.
                    dataMap = new HashMap<>();
                    HashMap<String, Object> userInfoMap = new HashMap<>();
                    userInfoMap.put("username", MySharedPreferences.getString("username", ""));
                    userInfoMap.put("pUid", MySharedPreferences.getString("pUid", ""));
                    userInfoMap.put("tenantId", MySharedPreferences.getString("tenantId", ""));
                    userInfoMap.put("current_tenant", MySharedPreferences.getString("current_tenant", ""));
                    // The value is read from the preference named ticket but sent under the key
                    // ticketId; missing preferences become empty strings.
                    userInfoMap.put("ticketId", MySharedPreferences.getString("ticket", ""));
                    dataMap.put("data", userInfoMap);
                    dataMap.put("actionname", actionName);
                    // The JSON is built on the calling thread, and only the page call is posted to
                    // the UI thread.
                    final String userInfo = new JSONObject(dataMap).toString();
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript: irn_rec_call_web(" + userInfo + ")");
                        }
                    });
                    break;
                case "getimage":
                    // A missing data object throws here, before the sheet is shown.
                    final JSONObject data = jsonObject.getJSONObject("data");
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIActionSheetDialog sheetDialog = new UIActionSheetDialog(mainActivity);
                            sheetDialog.setType(0);
                            sheetDialog.addSheetItem(mainActivity.getString(R.string.photograph), mainActivity.getResources().getColor(R.color.bottom_text_color));
                            sheetDialog.addSheetItem(mainActivity.getString(R.string.photo_album), mainActivity.getResources().getColor(R.color.bottom_text_color));
                            sheetDialog.show();
                            sheetDialog.setOnActionSheetClickListener(new UIActionSheetDialog.OnActionSheetClickListener() {
                                @Override
                                public void onClick(int postion) {
                                    // Item 1 is the first entry added (photograph) and item 2 the
                                    // album; the album count defaults to 1.
                                    switch (postion) {
                                        case 1:
                                            openCamera();
                                            break;
                                        case 2:
                                            openPhotoAlbum(data.optInt("count", 1));
                                            break;
                                    }
                                }
                            });
                        }
                    });
                    break;
                case "login":
                    // Shows the logout toast and opens the login screen; this fragment stays as it
                    // is.
                    ToastUtil.longToast(R.string.app_logout);
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    startActivity(loginIntent);
                    break;
                case "userinfo":
                    // Accepted but does nothing.
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes the image paths to the page as {"data":{"images":[...]},"actionname":"setimage"}; it
     * replaces dataMap first.
     */
    public void setImage(ArrayList<String> paths) {
        dataMap = new HashMap<>();
        Map<String, Object> imageMap = new HashMap<>();
        // The nested map and the path array become a JSON object and a JSON array when the map is
        // serialised.
        imageMap.put("images", paths.toArray());
        dataMap.put("data", imageMap);
        dataMap.put("actionname", "setimage");
        LogUtil.d("ssssssssss", "javascript: irn_rec_call_web(" + new JSONObject(dataMap).toString() + ")");
        /**
         * 此处一定记得在主线程进行更新
         */
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // dataMap is serialised again here, on the UI thread, at the moment the runnable
                // runs.
                mWebView.loadUrl("javascript: irn_rec_call_web(" + new JSONObject(dataMap).toString() + ")");
            }
        });

    }

    /**
     * The json is spliced into the script without quotes, so it must be a valid JavaScript
     * expression such as a JSON object.
     */
    public void sendJsonToH5(String json) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript: irn_rec_call_web(" + json + ")");
            }
        });
    }

}
