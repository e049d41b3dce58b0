package com.galdelin.ntc.common.net;

import android.net.Uri;

/**
 * IP and BASEURL both alias ON_LINE_SERVER, so changing environment means repointing those two;
 * the other hosts are only choices.
 */
public class UrlHelper {
    /*预发布服务器*/
    public static final String PRE_SERVER = "https://gateway-pre.platform.example/";
    /*开发服务器*/
    public static final String DEV_SERVER = "https://gateway-dev.platform.example/";
    /*测试服务器*/
    public static final String TEST_SERVER = "https://gateway-qa.platform.example/";
    /*服务器 正式服*/
    public static final String ON_LINE_SERVER = "https://api.platform.example/";
    /*演示服务器*/
    public static final String DEMO_SERVER = "https://api-demo.platform.example/";
    /*H5服务器-测试*/
    public static final String H5_QA_SERVER = "https://h5-qa.platform.example/";
    /*H5服务器-开发*/
    public static final String H5_DEV_SERVER = "https://h5-dev.platform.example/";
    /*H5服务器-预发布*/
    public static final String H5_PRE_SERVER = "https://h5-pre.platform.example/";
    /*H5服务器-正式服*/
    public static final String H5_ON_LINE_SERVER = "https://h5.platform.example/";
    /*H5服务器-演示环境*/
    public static final String H5_DEMO_SERVER = "https://h5-demo.platform.example/";
    /*服务器 ip*/
    public static final String IP = ON_LINE_SERVER;
    /*正式地址*/
    public static final String BASEURL = ON_LINE_SERVER;

    /** Whether url is on the same host as other: a web view hands its bridge to that site alone. */
    public static boolean sameHost(String url, String other) {
        // A null url, or one Uri.parse gives no host (such as a relative path), yields null and
        // the check fails.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && other != null && host.equalsIgnoreCase(Uri.parse(other).getHost());
    }
}
