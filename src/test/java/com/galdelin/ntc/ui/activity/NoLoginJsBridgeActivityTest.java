package com.galdelin.ntc.ui.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import com.galdelin.ntc.GaldeLinApplication;
import com.galdelin.ntc.TestHost;
import com.galdelin.ntc.common.utils.MySharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoLoginJsBridgeActivityTest {
    @Rule
    public TestHost host = new TestHost();

    @Test
    public void agreementLoadsWithTheCookies_newWebViewOpensAnother_logoutGoesToLogin() throws Exception {
        JsBridgeActivityTest.login();
        String url = GaldeLinApplication.WEBVIEWURL + "agreements/page1";
        NoLoginJsBridgeActivity a = Robolectric.buildActivity(NoLoginJsBridgeActivity.class, new Intent().putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf(a.mWebView).getLastLoadedUrl());
        assertEquals(View.GONE, a.noNetworkLay.getVisibility());
        assertTrue(CookieManager.getInstance().getCookie(GaldeLinApplication.SERVERURL).startsWith("SESSION="));

        TestHost.callBridge(a.mWebView, "newWebView", "{\"path\":\"http://h5/agreements/page2\"}");
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(NoLoginJsBridgeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://h5/agreements/page2", opened.getStringExtra("url"));
        assertTrue(opened.getBooleanExtra("isSecondWeb", false));

        TestHost.callBridge(a.mWebView, "logout", "");
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(GaldeLinApplication.getInstance().cookieJar.getCookieStore().getCookies().isEmpty());
        assertTrue(a.isFinishing());
    }

    @Test
    public void linksOffTheSiteOrTheOpenedPageGoToTheBrowser_offSitePagesReadNoStoredData() {
        NoLoginJsBridgeActivity a = Robolectric.buildActivity(NoLoginJsBridgeActivity.class, new Intent().putExtra("url", "https://sign.example.org/flow/1")).setup().get();
        WebViewClient client = shadowOf(a.mWebView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(a.mWebView, "https://sign.example.org/flow/2"));
        assertEquals("https://sign.example.org/flow/2", shadowOf(a.mWebView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(a.mWebView, "https://ads.example.net/x"));
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://ads.example.net/x", browser.getAction() + " " + browser.getData());
        MySharedPreferences.saveData("ticket", "s1");
        assertEquals(JsBridgeActivityTest.answer(""), TestHost.callBridge(a.mWebView, "loadDataFromLocal", "ticket"));
        a.mWebView.loadUrl(GaldeLinApplication.WEBVIEWURL + "agreements/page1");
        assertEquals(JsBridgeActivityTest.answer("s1"), TestHost.callBridge(a.mWebView, "loadDataFromLocal", "ticket"));
    }
}
