/*
 * Keeps process-wide state that static code can reach. onCreate records the single instance and
 * takes the API base address from the saved "serverUrl" preference. It then builds the cookie jar
 * and the screen scaler. RequestClient reads SERVERURL and cookieJar on every call, so both must
 * be set before any request is made.
 */
package com.galdelin.ntc;

import android.app.Application;
import android.text.TextUtils;

import com.galdelin.ntc.common.net.CookieJarImpl;
import com.galdelin.ntc.common.net.UrlHelper;
import com.galdelin.ntc.common.utils.MySharedPreferences;
import com.galdelin.ntc.common.utils.ScreenUtil;

/**
 * Holds the app-wide state: the API and H5 base addresses, the session cookie jar and the screen
 * scaler.
 */
public class GaldeLinApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null before that.
     */
    private static GaldeLinApplication instance;
    /*接口地址，服务器切换后保存在 serverUrl*/
    public static String SERVERURL = UrlHelper.BASEURL;
    /*H5 页面地址*/
    public static String WEBVIEWURL = UrlHelper.H5_ON_LINE_SERVER;
    public CookieJarImpl cookieJar;
    private ScreenUtil screenUtil;

    public static GaldeLinApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String serverUrl = MySharedPreferences.getString("serverUrl", "");
        // An empty or missing preference falls back to UrlHelper.BASEURL, so clearing "serverUrl"
        // returns the app to the built-in address.
        SERVERURL = TextUtils.isEmpty(serverUrl) ? UrlHelper.BASEURL : serverUrl;
        cookieJar = new CookieJarImpl(this);
        screenUtil = new ScreenUtil(this);
    }

    public ScreenUtil getScreenUtil() {
        return screenUtil;
    }
}
