/*
 * Drives NoLoginJsBridgeActivity under Robolectric through its url extra, its WebViewClient, the
 * named bridge handlers reached through TestHost.callBridge and the jsObj entry
 * irn_rec_call_native. The first test logs in, then checks the loaded URL, the session cookies and
 * the newWebView and logout handlers. The second checks where links go and that stored data
 * reaches the page only when it sits on WEBVIEWURL. The third sends jsObj actions, some from
 * another thread, and idles the main looper so the work they post runs before the checks.
 */
package com.galdelin.ntc.ui.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import com.galdelin.ntc.GaldeLinApplication;
import com.galdelin.ntc.TestHost;
import com.galdelin.ntc.common.utils.MySharedPreferences;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoLoginJsBridgeActivityTest {
    @Rule
    public TestHost host = new TestHost();

    @Test
    public void agreementLoadsWithTheCookies_newWebViewOpensAnother_logoutGoesToLogin() throws Exception {
        // The cookie checks below expect a SESSION cookie, so the login happens before the
        // activity is built.
        JsBridgeActivityTest.login();
        String url = GaldeLinApplication.WEBVIEWURL + "agreements/page1";
        NoLoginJsBridgeActivity a = Robolectric.buildActivity(NoLoginJsBridgeActivity.class, new Intent().putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf(a.mWebView).getLastLoadedUrl());
        assertEquals(View.GONE, a.noNetworkLay.getVisibility());
        assertTrue(CookieManager.getInstance().getCookie(GaldeLinApplication.SERVERURL).startsWith("SESSION="));
        assertTrue(CookieManager.getInstance().getCookie(url).startsWith("SESSION="));
        // An empty url extra must not make the screen finish itself; only that flag is checked,
        // not what the view loads.
        assertFalse(Robolectric.buildActivity(NoLoginJsBridgeActivity.class, new Intent().putExtra("url", "")).setup().get().isFinishing());

        // newWebView does not load in this view: it starts another instance of the same activity
        // with the given path and isSecondWeb set.
        TestHost.callBridge(a.mWebView, "newWebView", "{\"path\":\"http://h5/agreements/page2\"}");
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(NoLoginJsBridgeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://h5/agreements/page2", opened.getStringExtra("url"));
        assertTrue(opened.getBooleanExtra("isSecondWeb", false));

        // logout has three checked effects: LoginActivity is started, the application's cookie jar
        // is emptied and this screen finishes.
        TestHost.callBridge(a.mWebView, "logout", "");
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(GaldeLinApplication.getInstance().cookieJar.getCookieStore().getCookies().isEmpty());
        assertTrue(a.isFinishing());
    }

    @Test
    public void linksOffTheSiteOrTheOpenedPageGoToTheBrowser_offSitePagesReadNoStoredData() {
        // Starts on an off-site page so both link rules can be checked from there.
        NoLoginJsBridgeActivity a = Robolectric.buildActivity(NoLoginJsBridgeActivity.class, new Intent().putExtra("url", "https://sign.example.org/flow/1")).setup().get();
        WebViewClient client = shadowOf(a.mWebView).getWebViewClient();
        // A link on the opened page's host returns true, meaning the client handled it, and the
        // view loads it itself.
        assertTrue(client.shouldOverrideUrlLoading(a.mWebView, "https://sign.example.org/flow/2"));
        assertEquals("https://sign.example.org/flow/2", shadowOf(a.mWebView).getLastLoadedUrl());
        // A link to another host is also handled, but as an ACTION_VIEW intent; action and data
        // are joined by a space so one assert covers both.
        assertTrue(client.shouldOverrideUrlLoading(a.mWebView, "https://ads.example.net/x"));
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://ads.example.net/x", browser.getAction() + " " + browser.getData());
        MySharedPreferences.saveData("ticket", "s1");
        // While the view sits off the app's site, the stored ticket is not handed over and the
        // answer carries an empty value.
        assertEquals(JsBridgeActivityTest.answer(""), TestHost.callBridge(a.mWebView, "loadDataFromLocal", "ticket"));
        a.mWebView.loadUrl(GaldeLinApplication.WEBVIEWURL + "agreements/page1");
        // Once the last loaded URL is on WEBVIEWURL, the same call returns the stored value, so
        // the rule goes by the page currently loaded.
        assertEquals(JsBridgeActivityTest.answer("s1"), TestHost.callBridge(a.mWebView, "loadDataFromLocal", "ticket"));
    }

    @Test
    public void jsObjActionsFromTheBridgeThread_getuserinfoWithNoStoredUser() throws Exception {
        NoLoginJsBridgeActivity a = Robolectric.buildActivity(NoLoginJsBridgeActivity.class, new Intent().putExtra("url", GaldeLinApplication.WEBVIEWURL)).setup().get();
        // getuserinfo with no stored user still answers; the reply reaches the page as a
        // javascript: URL once the main looper runs.
        a.irn_rec_call_native("{\"actionname\":\"getuserinfo\"}");
        ShadowLooper.idleMainLooper();
        // Strips the irn_rec_call_web( ... ) wrapper, leaving the JSON argument whose data.userId
        // is read.
        String sent = shadowOf(a.mWebView).getLastLoadedUrl().replaceAll("^javascript: irn_rec_call_web\\((.*)\\)$", "$1");
        assertEquals("", new JSONObject(sent).getJSONObject("data").getString("userId"));
        // getimage sent from another thread shows its dialog only after the main looper idles, so
        // the work is posted to the main thread.
        JsBridgeActivityTest.onBridgeThread(() -> a.irn_rec_call_native("{actionname:'getimage',data:{count:1}}"));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        JsBridgeActivityTest.onBridgeThread(() -> a.irn_rec_call_native("{\"actionname\":\"login\"}"));
        // Before the looper runs, login has not cleared the cache yet; the clearing and the
        // finishing happen in the posted task.
        assertFalse(shadowOf(a.mWebView).wasClearCacheCalled());
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(a.mWebView).wasClearCacheCalled() && a.isFinishing());
    }
}
