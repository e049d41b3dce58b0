/*
 * Tests the web shell activity end to end under Robolectric. The tests cover what the shell loads
 * and with which cookies, and how the bridge handlers that pages call through TestHost.callBridge
 * answer. They also cover how it treats off-site links, the back key, new windows, logout and an
 * expired session, and what a page can do through the jsObj object. Sessions come from a real
 * login against the backend in the TestHost rule, so the app's cookie jar, the WebView cookie
 * store and the backend's session list can all be checked. An answer to a bridge call is checked
 * as the javascript: URL the web view was last told to load. Tests that post sticky events remove
 * them at the end, so those events do not reach later tests.
 */
package com.galdelin.ntc.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.galdelin.ntc.GaldeLinApplication;
import com.galdelin.ntc.R;
import com.galdelin.ntc.TestHost;
import com.galdelin.ntc.common.net.BaseStringCallback;
import com.galdelin.ntc.common.net.RequestClient;
import com.galdelin.ntc.common.net.RequestParams;
import com.galdelin.ntc.common.utils.GsonUtil;
import com.galdelin.ntc.common.utils.MySharedPreferences;
import com.galdelin.ntc.common.utils.eventbus.Event;
import com.galdelin.ntc.common.utils.eventbus.EventBusUtil;
import com.galdelin.ntc.entity.UserEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeActivityTest {
    @Rule
    public TestHost host = new TestHost();

    /** Logs in through the backend, as the login screens do: the cookie jar then holds the session. */
    static void login() throws Exception {
        // The test account sent to the backend's login route.
        RequestParams params = new RequestParams();
        params.put("username", "13800000000");
        params.put("password", "123456");
        RequestClient.postJson("ntc-basis/api/auth/userLogin", params, new BaseStringCallback() {
            public void onMResponse(String response, int code, HashMap extras) {
            }

            public void onMOtherResponse(String response, int code, HashMap extras) {
            }

            public void onMError(Call call, Exception e, int code, HashMap extras) {
            }
        });
        // Completion is read from the cookie jar, not from the callbacks, which do nothing; a
        // failed login leaves the jar empty and this wait unmet.
        TestHost.waitFor(() -> !GaldeLinApplication.getInstance().cookieJar.getCookieStore().getCookies().isEmpty());
    }

    /** Runs a jsObj call on another thread, as the page's calls come on the web view's bridge thread; throws what it threw. */
    static void onBridgeThread(Runnable call) throws Exception {
        // A lambda cannot assign a local, so the handler stores what the thread died of in this
        // one-slot array.
        Throwable[] thrown = {null};
        Thread bridge = new Thread(call);
        bridge.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        bridge.start();
        // join makes the handler's write visible here, so the check below sees it.
        bridge.join();
        // Wrapping in AssertionError fails the test with the bridge-side exception as its cause.
        if (thrown[0] != null) throw new AssertionError(thrown[0]);
    }

    /**
     * The load by which a handler's answer reaches the page, for call id cb1. The data is
     * JSON-quoted, so "v" gives javascript:onBridgeResponse("cb1","v") and a JSON text has its
     * quotes escaped.
     */
    static String answer(String data) {
        return "javascript:onBridgeResponse(\"cb1\"," + JSONObject.quote(data) + ")";
    }

    private static JsBridgeActivity start(Intent intent) {
        return Robolectric.buildActivity(JsBridgeActivity.class, intent).setup().get();
    }

    private static String shown(JsBridgeActivity a) {
        // The last URL the shadow web view was told to load, or null if there was none.
        return shadowOf(a.mWebView).getLastLoadedUrl();
    }

    private static DialogFragment invalidDialog(JsBridgeActivity a) {
        // The expired-session dialog, found by the tag it is shown under; null until it is shown.
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("LoginInvalidDialog");
    }

    @Test
    public void loadsTheUrlWithTheSessionCookies_offlineShowsNoNetworkUntilReload() throws Exception {
        // Logged in first, so there is a session cookie for the shell to copy into the WebView
        // store.
        login();
        String url = GaldeLinApplication.SERVERURL + "tabs/home";
        JsBridgeActivity a = start(new Intent().putExtra("url", url));
        assertEquals(url, shown(a));
        // The session cookie from the jar must be in the WebView's store for the page URL.
        assertTrue(CookieManager.getInstance().getCookie(url).startsWith("SESSION="));
        // An empty url extra is accepted, and the shell stays open.
        assertFalse(start(new Intent().putExtra("url", "")).isFinishing());

        ConnectivityManager connectivity = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the shell shows its no-network layout instead of loading.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        a = start(new Intent());
        assertEquals(View.VISIBLE, a.noNetworkLay.getVisibility());
        a.reLoadUrlBtn.performClick();
        // Reload while still offline loads nothing.
        assertNull(shown(a));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        a.reLoadUrlBtn.performClick();
        // Back online, reload loads WEBVIEWURL, the page for a shell started without a url extra,
        // and hides the layout.
        assertEquals(GaldeLinApplication.WEBVIEWURL, shown(a));
        assertEquals(View.GONE, a.noNetworkLay.getVisibility());
    }

    @Test
    public void handlersAnswerStoredValuesUserVersionLanguageAndUnknownNames() {
        JsBridgeActivity a = start(new Intent());
        // Stored under key k, then read back by the same key.
        TestHost.callBridge(a.mWebView, "saveDataToLocal", "{\"keyString\":\"k\",\"text\":\"v\"}");
        assertEquals(answer("v"), TestHost.callBridge(a.mWebView, "loadDataFromLocal", "k"));
        // The status stays logged out until both access_token and username are stored.
        assertEquals(answer("{\"loginStatus\":false}"), TestHost.callBridge(a.mWebView, "getLoginStatus", ""));
        MySharedPreferences.saveData("access_token", "t");
        MySharedPreferences.saveData("username", "13800000000");
        assertEquals(answer("{\"loginStatus\":true}"), TestHost.callBridge(a.mWebView, "getLoginStatus", ""));
        // The stored username comes back as both loginName and mobile.
        assertEquals(answer("{\"loginName\":\"13800000000\",\"mobile\":\"13800000000\"}"), TestHost.callBridge(a.mWebView, "getUserInfo", ""));
        assertEquals(answer("{\"visionName\":\"1.0.0\"}"), TestHost.callBridge(a.mWebView, "getVisionName", ""));
        assertEquals(answer("{\"language\":\"en-US\"}"), TestHost.callBridge(a.mWebView, "getSystemLanguage", ""));
        // A name with no handler gets the default handler's fixed text.
        assertEquals(answer("DefaultHandler response data"), TestHost.callBridge(a.mWebView, "noSuchHandler", "x"));
    }

    @Test
    public void offSiteLinksOpenInTheBrowser_offSitePagesReadNoStoredData() {
        JsBridgeActivity a = start(new Intent());
        WebViewClient client = shadowOf(a.mWebView).getWebViewClient();
        // Both links are taken over (true); the on-site one is loaded in the web view.
        assertTrue(client.shouldOverrideUrlLoading(a.mWebView, GaldeLinApplication.WEBVIEWURL + "devices"));
        assertEquals(GaldeLinApplication.WEBVIEWURL + "devices", shown(a));
        assertTrue(client.shouldOverrideUrlLoading(a.mWebView, "https://ads.example.net/x"));
        // The off-site link is not loaded: the last load is still the on-site page, and a browser
        // view intent is started instead.
        assertEquals(GaldeLinApplication.WEBVIEWURL + "devices", shown(a));
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://ads.example.net/x", browser.getAction() + " " + browser.getData());
        MySharedPreferences.saveData("access_token", "t");
        // On a site page, the stored token is readable.
        assertEquals(answer("t"), TestHost.callBridge(a.mWebView, "loadDataFromLocal", "access_token"));
        a.mWebView.loadUrl("https://ads.example.net/x");
        // Once the web view is on an off-site URL, the same call answers an empty string.
        assertEquals(answer(""), TestHost.callBridge(a.mWebView, "loadDataFromLocal", "access_token"));
    }

    @Test
    public void titleBarAndStatusBarColour() {
        JsBridgeActivity a = start(new Intent());
        TestHost.callBridge(a.mWebView, "showtitlebar", "");
        assertEquals(View.VISIBLE, a.mTitleBar.getVisibility());
        TestHost.callBridge(a.mWebView, "hidetitlebar", "");
        assertEquals(View.GONE, a.mTitleBar.getVisibility());
        // An #AARRGGBB value is taken as is.
        TestHost.callBridge(a.mWebView, "setStateBarColor", "#80112233");
        assertEquals(0x80112233, a.getWindow().getStatusBarColor());
        // A three-digit form and a colour name both leave the colour unchanged.
        TestHost.callBridge(a.mWebView, "setStateBarColor", "#123");
        TestHost.callBridge(a.mWebView, "setStateBarColor", "red");
        assertEquals(0x80112233, a.getWindow().getStatusBarColor());
        TestHost.callBridge(a.mWebView, "setStateBarColor", "#112233");
        // An #RRGGBB value gets full alpha: 0xFF112233.
        assertEquals(0xFF112233, a.getWindow().getStatusBarColor());
    }

    @Test
    public void backKeyFollowsThePageThenAsksForASecondPressUnlessThePageForbidsExit() {
        JsBridgeActivity a = start(new Intent());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The page forbids going back, so the back key toasts the page's message.
        TestHost.callBridge(a.mWebView, "canGoBack", "{\"canGoBack\":false,\"message\":\"Save first\"}");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("Save first", ShadowToast.getTextOfLatestToast());
        TestHost.callBridge(a.mWebView, "canGoBack", "{\"canGoBack\":true}");
        // Two history entries let the web view go back once.
        shadowOf(a.mWebView).pushEntryToHistory(GaldeLinApplication.WEBVIEWURL);
        shadowOf(a.mWebView).pushEntryToHistory(GaldeLinApplication.WEBVIEWURL + "devices");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(a.mWebView).getGoBackInvocations());
        // The next press toasts the press-again prompt.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(a.getString(R.string.pass_again_exti), ShadowToast.getTextOfLatestToast());
        // Once the page forbids exit, another press leaves the shell open.
        TestHost.callBridge(a.mWebView, "canExitApp", "{\"canExitApp\":false}");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(a.isFinishing());
    }

    @Test
    public void newWebViewOpensTheSecondShellAndItsClosingAnswers_closeSelfCloses() throws Exception {
        JsBridgeActivity a = start(new Intent());
        // newWebView opens the second shell with the path, the title and the isSecondWeb flag.
        TestHost.callBridge(a.mWebView, "newWebView", "{\"path\":\"http://h5/p\",\"title\":\"Detail\"}");
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(SecondJsBridgeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://h5/p", opened.getStringExtra("url"));
        assertEquals("Detail", opened.getStringExtra("title"));
        assertTrue(opened.getBooleanExtra("isSecondWeb", false));
        // Result code 0 is RESULT_CANCELED; the shell then answers the page's call with empty
        // data.
        shadowOf(a).receiveResult(opened, 0, null);
        TestHost.waitFor(() -> answer("").equals(shown(a)));
        assertEquals(answer(""), shown(a));
        // closeSelf finishes the calling shell.
        TestHost.callBridge(a.mWebView, "newWebView", "{\"path\":\"http://h5/p\",\"closeSelf\":true}");
        assertTrue(a.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionAndClearsIt_showLoginViewOpensLogin() throws Exception {
        login();
        // These stored values are ones that logout must clear.
        MySharedPreferences.saveData("access_token", "t");
        MySharedPreferences.saveData("current_tenant", "t1");
        JsBridgeActivity a = start(new Intent());
        TestHost.callBridge(a.mWebView, "logout", "");
        // The backend drops the session once logout reaches it.
        TestHost.waitFor(() -> host.backend.sessions.isEmpty());
        assertTrue(host.backend.sessions.isEmpty());
        // Both stored values are emptied, so their concatenation is empty.
        assertEquals("", MySharedPreferences.getString("access_token", "") + MySharedPreferences.getString("current_tenant", ""));
        assertTrue(GaldeLinApplication.getInstance().cookieJar.getCookieStore().getCookies().isEmpty());
        // Cookies are gone from both the app's jar and the WebView store.
        assertFalse(CookieManager.getInstance().hasCookies());
        TestHost.callBridge(a.mWebView, "showLoginView", "");
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredSessionShowsTheLoginInvalidDialog_onCheckResumeAndPush() throws Exception {
        // The shell is set up before logging in, so the check below is what notices the dropped
        // session.
        ActivityController<JsBridgeActivity> controller = Robolectric.buildActivity(JsBridgeActivity.class, new Intent()).setup();
        JsBridgeActivity a = controller.get();
        login();
        MySharedPreferences.saveData("access_token", "t");
        // Clearing the backend's sessions makes the app's cookie stale.
        host.backend.sessions.clear();
        a.mWebView.loadUrl(GaldeLinApplication.WEBVIEWURL + "devices");
        // checkLoginStatus finds the stale session, shows the dialog and clears the stored token.
        TestHost.callBridge(a.mWebView, "checkLoginStatus", "");
        TestHost.waitFor(() -> invalidDialog(a) != null);
        assertEquals("Your login has expired, please log in again",
                ((TextView) invalidDialog(a).getView().findViewById(R.id.message)).getText().toString());
        assertEquals("", MySharedPreferences.getString("access_token", ""));
        invalidDialog(a).getView().findViewById(R.id.confirm).performClick();
        // Confirm sends the web view back to WEBVIEWURL.
        assertEquals(GaldeLinApplication.WEBVIEWURL, shown(a));

        login();
        host.backend.sessions.clear();
        // A pause and resume checks the session again.
        controller.pause().resume();
        TestHost.waitFor(() -> invalidDialog(a) != null);
        // reLogin opens the login screen.
        invalidDialog(a).getView().findViewById(R.id.reLogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        login();
        host.backend.sessions.clear();
        // This sticky event also leads to the check and the dialog.
        EventBusUtil.sendStickyEvent(new Event<String>(1118482));
        TestHost.waitFor(() -> invalidDialog(a) != null);
        assertTrue(invalidDialog(a).isAdded());
        // Removed so the sticky event is not delivered in later tests.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void netErrorViewReloadsItsPathOrThePage() {
        JsBridgeActivity a = start(new Intent());
        // With a path, reload loads that path and hides the layout.
        TestHost.callBridge(a.mWebView, "openNetErrorView", "{\"path\":\"http://h5/retry\"}");
        assertEquals(View.VISIBLE, a.noNetworkLay.getVisibility());
        a.reLoadUrlBtn.performClick();
        assertEquals("http://h5/retry", shown(a));
        assertEquals(View.GONE, a.noNetworkLay.getVisibility());
        // With reloadPage, reload reloads the current page instead.
        TestHost.callBridge(a.mWebView, "openNetErrorView", "{\"reloadPage\":true}");
        a.reLoadUrlBtn.performClick();
        assertEquals(1, shadowOf(a.mWebView).getReloadInvocations());
    }

    @Test
    public void stickyEventsLoadTheirUrlOrReloadWithTheCookies_closeOthersClosesTheRest() throws Exception {
        // A second shell is already open before this one starts.
        SecondJsBridgeActivity other = Robolectric.buildActivity(SecondJsBridgeActivity.class).setup().get();
        // closeOthers 1 finishes the other shell, but not the new one.
        JsBridgeActivity a = start(new Intent().putExtra("closeOthers", 1));
        assertTrue(other.isFinishing());
        assertFalse(a.isFinishing());
        // This sticky event carries a URL, which the shell loads.
        EventBusUtil.sendStickyEvent(new Event<>(1118481, "http://h5/push"));
        assertEquals("http://h5/push", shown(a));
        login();
        // This event makes the shell copy the session cookie into the WebView store and load
        // WEBVIEWURL.
        EventBusUtil.sendStickyEvent(new Event<>(1118483));
        assertEquals(GaldeLinApplication.WEBVIEWURL, shown(a));
        assertTrue(CookieManager.getInstance().getCookie(GaldeLinApplication.SERVERURL).startsWith("SESSION="));
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void pageActionsThroughJsObj() throws Exception {
        JsBridgeActivity a = start(new Intent());
        // The jsObj interface is the activity itself; its methods are what the page calls.
        JsBridgeActivity page = (JsBridgeActivity) shadowOf(a.mWebView).getJavascriptInterface("jsObj");
        page.irn_rec_call_native("{\"actionname\":\"getSystemLanguage\"}");
        // Plain answers go back through irn_rec_call_web with a quoted string.
        assertEquals("javascript: irn_rec_call_web('en-US')", shown(a));
        page.irn_rec_call_native("{\"actionname\":\"getuserinfo\"}");
        // With no stored user, userId is empty.
        assertTrue(shown(a).contains("\"userId\":\"\""));
        MySharedPreferences.saveObject("userUpdateAppTime", GsonUtil.json2Bean("{\"userId\":\"u1\"}", UserEntity.class));
        MySharedPreferences.saveData("username", "13800000000");
        page.irn_rec_call_native("{\"actionname\":\"getuserinfo\"}");
        // Strips the call wrapper, leaving its JSON argument.
        JSONObject user = new JSONObject(shown(a).replaceAll("^javascript: irn_rec_call_web\\((.*)\\)$", "$1"));
        assertEquals("getuserinfo", user.getString("actionname"));
        assertEquals("u1", user.getJSONObject("data").getString("userId"));
        assertEquals("13800000000", user.getJSONObject("data").getString("username"));
        SmartRefreshLayout pull = (SmartRefreshLayout) a.mRefreshLayout;
        // This listener ends each refresh it is handed at once.
        pull.setOnRefreshListener(layout -> layout.finishRefresh());
        page.irn_rec_call_native("{\"actionname\":\"openPulltoRefresh\"}");
        // autoRefresh returns true after openPulltoRefresh and false after closePulltoRefresh.
        assertTrue(pull.autoRefresh());
        page.irn_rec_call_native("{\"actionname\":\"closePulltoRefresh\"}");
        assertFalse(pull.autoRefresh());
        // newweb opens another shell flagged isSecondWeb and, with closeself 1, finishes this one.
        page.irn_rec_call_native("{\"actionname\":\"newweb\",\"data\":{\"url\":\"http://h5/n\",\"closeself\":1}}");
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(JsBridgeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://h5/n", opened.getStringExtra("url"));
        assertTrue(opened.getBooleanExtra("isSecondWeb", false) && a.isFinishing());

        login();
        JsBridgeActivity b = start(new Intent());
        // The login action arrives on a non-main thread, as it does from a page.
        onBridgeThread(() -> b.irn_rec_call_native("{\"actionname\":\"login\"}"));
        // Nothing has touched the web view yet, because the action's work waits on the main
        // looper.
        assertFalse(shadowOf(b.mWebView).wasClearCacheCalled());
        // Running the main looper carries out the action.
        ShadowLooper.idleMainLooper();
        assertEquals(b.getString(R.string.app_logout), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        // The session cookies are cleared and the shell finishes.
        assertTrue(GaldeLinApplication.getInstance().cookieJar.getCookieStore().getCookies().isEmpty() && b.isFinishing());
    }

    @Test
    public void aLocationAskedAgainFromTheBridgeThreadShowsItsRationale() throws Exception {
        JsBridgeActivity a = start(new Intent());
        // The platform now reports that a rationale should be shown for coarse location.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        onBridgeThread(() -> a.irn_rec_call_native("{\"actionname\":\"request_location\"}"));
        ShadowLooper.idleMainLooper();
        // Although the request comes from the bridge thread, it still ends in a rationale dialog
        // shown from the main looper.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
