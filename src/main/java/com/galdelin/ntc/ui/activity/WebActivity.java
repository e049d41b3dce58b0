/*
 * Hosts a web page in a WebView and serves as the native side of a JavaScript bridge. initViews
 * configures the WebView, copies cookies from the app's HTTP cookie store, sends custom request
 * headers and prepares a one-shot location client before the url from the launch bundle loads.
 * Pages call irn_rec_call_native with JSON whose actionname selects a native action. Replies go
 * back by loading a javascript: URL that calls irn_rec_call_web, built from the shared dataMap
 * field. Photos return through onActivityResult under request code 101 and are compressed and
 * Base64-encoded before being sent.
 */
package com.galdelin.ntc.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.huantansheng.easyphotos.EasyPhotos;
import com.galdelin.ntc.GaldeLinApplication;
import com.galdelin.ntc.R;
import com.galdelin.ntc.common.base.BaseActivity;
import com.galdelin.ntc.common.manager.GlideEngine;
import com.galdelin.ntc.common.net.UrlHelper;
import com.galdelin.ntc.common.utils.AppUtil;
import com.galdelin.ntc.common.utils.Base64Util;
import com.galdelin.ntc.common.utils.LanguageUtil;
import com.galdelin.ntc.common.utils.LogUtil;
import com.galdelin.ntc.common.utils.MySharedPreferences;
import com.galdelin.ntc.common.utils.ToastUtil;
import com.galdelin.ntc.common.utils.Utils;
import com.galdelin.ntc.common.utils.permission.DefaultRationale;
import com.galdelin.ntc.common.view.UIActionSheetDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;

import ezy.ui.layout.LoadingLayout;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import okhttp3.Cookie;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.loading)
    LoadingLayout mLoadingView;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    /**
     * Page to load, read from the launch bundle; it also sets a cookie origin and counts as an
     * in-app host in shouldOverrideUrlLoading.
     */
    private String url;
    /**
     * Written by the setdevicename bridge action.
     */
    private String deviceName;
    //js交互所需参数
    private HashMap<String, Object> dataMap = new HashMap<>();
    /**
     * Built in initViews and passed to the location permission request so a rationale can be
     * shown.
     */
    private Rationale mRationale;
    private String webCookie = "";
    private String session_token = "";
    //定位剥离参数
    private AMapLocationClient mLocationClient = null;
    private AMapLocationListener mLocationListener;

    @Override
    protected int getLayoutId() {
        return R.layout.gy_web_layout;
    }

    @Override
    protected void initData(Bundle bundle) {
        //绑定url
        url = bundle.getString("url", "");
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mTitleBar.setVisibility(View.GONE);
        // Only pull-to-refresh is used. It starts disabled and the page can turn it on with
        // openPulltoRefresh.
        mRefreshLayout.setEnableLoadMore(false);
        //除 Meizu M040 外开启硬件加速
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Builds a MANUFACTURER_MODEL string that is compared against the single excluded
            // model.
            String modelVer = Build.MANUFACTURER + "_" + Build.MODEL;
            if (!"Meizu_M040".equals(modelVer)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }
        Utils.readDeviceInfo();
        initWebView();//初始化Webview
        // The location client is created after the page has started loading. request_location
        // touches it only from runnables posted to the UI thread, and those run after initViews
        // returns.
        initLocation();
        mRationale = new DefaultRationale();
        mRefreshLayout.setEnableRefresh(false);//先禁用下拉刷新
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//开启JavaScript
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webSettings.setAppCacheEnabled(true);//设置缓存
        webSettings.setDatabaseEnabled(true);   //开启 database storage API 功能
        webSettings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());//GeoLocation
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("UTF-8");//设置默认为utf-8
        // Works with onProgressChanged, which lifts this block once progress reaches 50.
        webSettings.setBlockNetworkImage(true);// 把图片加载放在最后来加载渲染
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        webSettings.setSupportZoom(true);//可以缩放
        // With version code 12, for example, the agent becomes "MachineCat/v12(android dfnj)".
        webSettings.setUserAgentString("MachineCat/v" + AppUtil.getAppVersionCode(mContext, AppUtil.getAppPackageName(mContext)) + "(android dfnj)");//设置webview的useragent
        //扩大比例的缩放
        webSettings.setBuiltInZoomControls(true);//设置是否Gestures产生影响
        webSettings.setGeolocationEnabled(true);//设置定位
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // Remote debugging of the page is on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        //去掉滚动条
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        //开启点击音效
        mWebView.setSoundEffectsEnabled(true);
        mWebView.requestFocusFromTouch();
        // Exposes this activity's @JavascriptInterface methods to page scripts as window.jsObj.
        // Those methods run on a WebView background thread, which is why they post view work with
        // runOnUiThread.
        mWebView.addJavascriptInterface(this, "jsObj");
        //设置cookie
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are cleared before the app's cookies are copied in.
        cookieManager.removeSessionCookie();
        List<Cookie> cookies = GaldeLinApplication.getInstance().cookieJar.getCookieStore().getCookies();
        for (Cookie cookie : cookies){
            // Each cookie goes in as a bare name=value pair, with no path or expiry, for the
            // server URL.
            cookieManager.setCookie(GaldeLinApplication.SERVERURL , cookie.name() + "=" + cookie.value());
            if (url.length() > 0) {
                cookieManager.setCookie(url.contains(".com") ? url.substring(0, url.indexOf(".com") + 4) : url, cookie.name() + "=" + cookie.value());
            }
        }
        // Flushes the cookies set above so the first page request can carry them.
        CookieSyncManager.getInstance().sync();
        //WebView加载web资源
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Images stay blocked until the page is half loaded. Progress dropping below 50 on
                // a new navigation blocks them again.
                if (progress >= 50) {
                    mWebView.getSettings().setBlockNetworkImage(false);
                } else {
                    mWebView.getSettings().setBlockNetworkImage(true);
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {    //设置显示定位权限框,授权true
                // Grants geolocation to the requesting origin without retaining the decision, so
                // the next prompt is answered the same way.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        //重写shouldOverrideUrlLoading方法，使点击本站链接后不使用其他的浏览器打开，别的站点的链接用系统浏览器打开。
        mWebView.setWebViewClient(new WebViewClient() {
            //如果不需要其他对点击链接事件的处理返回true，否则返回false
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true on every branch means this client handles all navigation itself
                // rather than leaving it to the WebView.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("mailto:") || url.startsWith("geo:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if ((url.startsWith("http:") || url.startsWith("https:"))
                        && !UrlHelper.sameHost(url, GaldeLinApplication.WEBVIEWURL) && !UrlHelper.sameHost(url, WebActivity.this.url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Same-host pages and any other scheme load here, without the custom headers that
                // only the initial load carries.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //网页加载完成后显示内容
                mLoadingView.showContent();
            }
        });
        Map<String, String> header = new HashMap<>();
        // With version code 12 the agent value ends in "/android/v12".
        header.put("access_agent", "galdelin_saas_mobile/android/" + getVersion());
        // Missing preferences produce empty header values rather than absent headers.
        header.put("tenant_id", MySharedPreferences.getString("tenantId" , ""));
        header.put("user_id", MySharedPreferences.getString("pUid" , ""));
        header.put("access_token", MySharedPreferences.getString("ticket" , ""));
        mWebView.loadUrl(url,header);
    }

    private void initLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位场景
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);

        // Runs for each location result. Only error code 0 sends a reply to the page, and only
        // error code 12 shows a toast, so any other code leaves the page without an answer.
        mLocationListener = new AMapLocationListener() {
            //aMapLocation :定位结果
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {//定位成功
                    HashMap<String, String> map = new HashMap<>();
                    map.put("address", aMapLocation.getAddress());
                    dataMap.put("data", map);
                    dataMap.put("actionname", "requestLocationResult");
                    sendJsonToH5(new JSONObject(dataMap).toString());
                    // The client is set to locate once, and stopping it here also ends any retry
                    // after a success.
                    mLocationClient.stopLocation();
                } else if (aMapLocation.getErrorCode() == 12){
                    toast(aMapLocation.getLocationDetail());
                }
            }
        };
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
    }

    @Override
    protected void onDestroy() {
        // Relies on initLocation having run in initViews, because the client would otherwise still
        // be null.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void initListeners() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reloads the current URL without the custom headers and ends the refresh
                // animation at once, without waiting for the load to finish.
                mWebView.loadUrl(mWebView.getUrl());
                mRefreshLayout.finishRefresh();
            }
        });
    }

    public String getVersion() {
        //获取版本号
        return "v" + AppUtil.getAppVersionCode(mContext, AppUtil.getAppPackageName(mContext));
    }


    /**
     * Entry point for page scripts, called on a WebView background thread with a JSON string of
     * the form {"actionname":…, "data":{…}}. A missing or unknown actionname does nothing. A
     * malformed string, or a missing data object where getJSONObject is used, throws
     * JSONException, which is caught below and abandons the action.
     */
    @JavascriptInterface
    public void irn_rec_call_native(String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            String actionName = dataJson.optString("actionname", "");
            switch (actionName) {
                case "closeview":
                    // A refreshpre of "1" sets result code 1 before finishing. A WebActivity that
                    // opened this one through newweb receives that code.
                    if ("1".equals(dataJson.getJSONObject("data").optString("refreshpre", "0"))) {
                        setResult(1);
                    }
                    finish();
                    break;

                case "scan_code":
                    // The permission request and the camera launch go through the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AndPermission.with(WebActivity.this)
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
                                    })
                                    .start();
                        }
                    });
                    break;

                case "login":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.longToast(R.string.app_logout);
                            startActivity(new Intent(mContext , LoginActivity.class));
                        }
                    });
                    break;

                case "request_location":
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // On grant, the reply comes later from the location listener. On
                            // denial, a requestLocationResult with an empty address is sent right
                            // away, so the page gets an answer either way.
                            AndPermission.with(WebActivity.this)
                                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                                    .rationale(mRationale)
                                    .onGranted(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {

                                            mLocationClient.startLocation();

                                        }
                                    })
                                    .onDenied(new Action() {
                                        @Override
                                        public void onAction(@NonNull List<String> permissions) {
                                            toast(R.string.request_location_fail);
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("address", "");
                                            dataMap.put("data", map);
                                            dataMap.put("actionname", "requestLocationResult");
                                            sendJsonToH5(new JSONObject(dataMap).toString());
                                        }
                                    }).start();
                        }
                    });

                    break;

                case "userinfo":

                    break;
                case "getimage": {
                    // The data object is read here on the bridge thread so that a JSONException is
                    // still caught by the outer try.
                    final JSONObject ojb = dataJson.getJSONObject("data");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final UIActionSheetDialog dialog = new UIActionSheetDialog(WebActivity.this);
                            dialog.setType(0);
                            dialog.addSheetItem(getString(R.string.photograph), getResources().getColor(R.color.bottom_text_color));
                            dialog.addSheetItem(getString(R.string.photo_album), getResources().getColor(R.color.bottom_text_color));
                            dialog.show();
                            dialog.setOnActionSheetClickListener(new UIActionSheetDialog.OnActionSheetClickListener() {
                                @Override
                                public void onClick(int index) {
                                    // Sheet items are numbered from 1 in the order they were
                                    // added: 1 is the camera and 2 is the album. Both paths return
                                    // through onActivityResult under request code 101.
                                    switch (index) {
                                        case 1://打开相机
                                            openCamera();
                                            break;

                                        case 2://打开相册
                                            // The page's count caps the selection and defaults to
                                            // 1 when it is absent.
                                            openPhotoAlbum(ojb.optInt("count", 1));
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    });
                }
                break;

                case "setdevicename":
                    // optString without a default yields an empty string when deviceName is
                    // absent.
                    deviceName = dataJson.getJSONObject("data").optString("deviceName");
                    break;

                case "closePulltoRefresh":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.setEnableRefresh(false);
                        }
                    });
                    break;

                case "openPulltoRefresh":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.setEnableRefresh(true);
                        }
                    });
                    break;

                case "newweb":
                    Intent intent = new Intent(mContext, WebActivity.class);
                    JSONObject jsonObject = dataJson.getJSONObject("data");
                    intent.putExtra("url", jsonObject.optString("url" , ""));
                    // Request code 1 pairs with closeview's setResult(1). When closeself is 1,
                    // this page finishes and will not receive that result.
                    startActivityForResult(intent,1);
                    //是否关闭当前页面
                    if (jsonObject.optInt("closeself" , 0) == 1) {
                        finish();
                    }
                    break;

                case "getSystemLanguage":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the other replies, the language is passed as a single-quoted
                            // JavaScript string rather than a JSON object.
                            mWebView.loadUrl("javascript: irn_rec_call_web('" + LanguageUtil.getInstance().getSystemLanguage() + "')");
                        }
                    });
                   break;

                case "getuserinfo":
                    // Replaces dataMap so that keys left by earlier replies are not sent. The
                    // ticketId key carries the stored ticket preference.
                    dataMap = new HashMap<>();
                    HashMap<String , String> map = new HashMap<>();
                    map.put("username" ,MySharedPreferences.getString("username", ""));
                    map.put("pUid" , MySharedPreferences.getString("pUid", ""));
                    map.put("tenantId", MySharedPreferences.getString("tenantId", ""));
                    map.put("current_tenant", MySharedPreferences.getString("current_tenant", ""));
                    map.put("ticketId", MySharedPreferences.getString("ticket", ""));
                    dataMap.put("data" ,map);
                    dataMap.put("actionname" , actionName);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // dataMap is read when the runnable runs, not when it is posted.
                            mWebView.loadUrl("javascript: irn_rec_call_web(" + new JSONObject(dataMap).toString() + ")");
                        }
                    });
                   break;
                
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results under request code 101 are handled. Every other result is
        // ignored.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 101: {
                    try {
                        //开始压缩
                        final ArrayList<String> resultPaths = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths");
                        final ArrayList<String> resultFile64 = new ArrayList<>();
                        for (int i = 0; i < resultPaths.size(); i++) {
                            // Each file is compressed on an IO thread at quality 60 with a maximum
                            // width of 1024. Results arrive on the main thread in completion
                            // order, which may differ from the selection order.
                            new Compressor(mContext)
                                    .setQuality(60)
                                    .setMaxWidth(1024)
                                    .compressToFileAsFlowable(new File(resultPaths.get(i)))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<File>() {
                                        @Override
                                        public void accept(File result) {
                                            resultFile64.add(Base64Util.encodeFile2Base64(result));
                                            // Sends once every expected file is encoded. With
                                            // three paths, the reply waits after two results and
                                            // goes out with the third.
                                            if (resultPaths.size() == resultFile64.size()) {
                                                setImage(resultFile64);
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                            throwable.printStackTrace();
                                            //压缩失败的图片不再等待，其余的照常发给H5
                                            resultPaths.remove(resultPaths.size() - 1);
                                            if (resultPaths.size() == resultFile64.size()) {
                                                setImage(resultFile64);
                                            }
                                        }
                                    });
                        }
                    }catch (Exception e){
                        // A null result intent or missing path list ends up here and only logs the
                        // error.
                        Log.e("error" , e.toString());
                    }

                }
                break;

                default: {
                    break;
                }
            }
        }
    }

    /**
     * 发送给H5的JSON
     */
    private void sendJsonToH5(final String json) {
        // Posted to the UI thread because callers include the bridge thread and the WebView must
        // be used on its own thread. json is spliced in as a JavaScript expression.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript: irn_rec_call_web(" + json + ")");
            }
        });
    }

    private void setImage(final ArrayList<String> imageBase64) {
        dataMap = new HashMap<>();
        Map<String, Object> map = new HashMap<>();
        // The array becomes a JSON array, so the page receives {"data":{"images":[base64,
        // …]},"actionname":"setimage"}.
        map.put("images", imageBase64.toArray());
        dataMap.put("data", map);
        dataMap.put("actionname", "setimage");
        LogUtil.d("ssssssssss" ,"javascript: irn_rec_call_web(" + new JSONObject(dataMap).toString() + ")");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript: irn_rec_call_web(" + new JSONObject(dataMap).toString() + ")");
            }
        });
    }

    /**
     * H5获取设备IMEI
     */
    @JavascriptInterface
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public String getImei() {
        // Any failure, including a missing telephony service, yields an empty string instead of an
        // exception crossing the bridge.
        try {
            try {
                GaldeLinApplication.getInstance();
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                return telephonyManager.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } catch (Throwable throwable) {

        }
        return "";
    }

    @JavascriptInterface
    public void sendMessage(String smsBody) {
        // Opens an SMS composer with smsBody prefilled. It does not send the message itself.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.putExtra("sms_body", smsBody); //sms是短信内容
        intent.setType("vnd.android-dir/mms-sms");
        startActivity(intent);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Request code 101 is shared with the album, so onActivityResult handles both the same
        // way.
        EasyPhotos.createCamera(this)//参数是activity
                .setFileProviderAuthority("com.galdelin.webshell.fileprovider")
                .start(101);
    }

    /**
     * 打开相册
     */
    private void openPhotoAlbum(int count) {
        EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，Glide图片加载引擎
                .setCount(count)//参数是最大可选择数
                .start(101);
    }

    @JavascriptInterface
    public String getPhoneInfo() {
        HashMap<String, String> hashMap = new HashMap<>();
        //UDID	设备逻辑ID	String
        hashMap.put("UDID", Utils.uid);
        //BRAND	手机品牌	String
        hashMap.put("BRAND", Utils.manufacturer);
        //MODEL	手机型号	String
        hashMap.put("MODEL", Utils.device);
        //IMEI	设备物理Id	String
        hashMap.put("IMEI", Utils.imei);
        //MAC	设备Mac	String
        hashMap.put("MAC", Utils.mac);
        //OS	手机系统	String
        hashMap.put("OS", "2");
        //SYSTEM_VERSION	系统版本	String
        hashMap.put("SYSTEM_VERSION", Utils.version_release);
        //RESOLUTION	屏幕分辨率	String
        hashMap.put("RESOLUTION", Utils.screen);
        //SOURCE_URL	来源页面地址	String，WebView只能在主线程读取
        FutureTask<String> sourceUrl = new FutureTask<>(mWebView::getUrl);
        // The task is posted to the UI thread, and get() blocks this bridge thread until it has
        // run. The second get() returns the same cached result.
        runOnUiThread(sourceUrl);
        try {
            hashMap.put("SOURCE_URL", sourceUrl.get() != null ? sourceUrl.get() : "");
        } catch (Exception e) {
            // A failed or interrupted read sends an empty SOURCE_URL rather than dropping the key.
            hashMap.put("SOURCE_URL", "");
        }
        //SOURCE_TYPE	HTML=1、APP=2	String
        hashMap.put("SOURCE_TYPE", "1");
        JSONObject jsonObject = new JSONObject(hashMap);
        String json = "";
        try {
            json = URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return json;
    }

}
