/*
 * Drives WebActivity under Robolectric and checks both sides of its hybrid page: what it loads
 * into the WebView, and how it answers the JavaScript bridge. Before each test, start() saves
 * session values and opens the activity. Tests then act through the installed WebViewClient,
 * through page(), or by calling the jsObj interface directly. page() calls the jsObj interface
 * from a separate thread and then drains the main looper. Answers to the page are read back as the
 * last "javascript:" URL loaded into the WebView. Other effects are read from started intents,
 * toasts, dialogs and the activity's result.
 */
package com.galdelin.ntc.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdelin.ntc.R;
import com.galdelin.ntc.TestHost;
import com.galdelin.ntc.common.utils.MySharedPreferences;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.galdelin.ntc.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private static final String URL = "https://h5.platform.example/page";
    private WebActivity activity;
    /**
     * Both fields are replaced by open(), so a test that reopens the activity inspects the new
     * WebView.
     */
    private WebView webView;

    @Before
    public void start() {
        // These are saved before the activity is built because the first load already sends them
        // as the tenant_id, user_id and access_token headers.
        MySharedPreferences.saveData("tenantId", "t1");
        MySharedPreferences.saveData("pUid", "u1");
        MySharedPreferences.saveData("ticket", "tk");
        activity = open(URL);
    }

    private WebActivity open(String url) {
        // setup() runs create, start and resume, so the first load has happened by the time this
        // returns.
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", url)).setup().get();
        webView = screen.findViewById(R.id.webView);
        return screen;
    }

    /** The page calls irn_rec_call_native on jsObj, which runs on the web view's bridge thread. */
    private void page(String json) throws InterruptedException {
        Thread bridge = new Thread(() -> ((WebActivity) shadowOf(webView).getJavascriptInterface("jsObj")).irn_rec_call_native(json));
        bridge.start();
        // Joining waits for the bridge call to return, and idling the main looper then runs what
        // it posted to the UI thread before the test looks.
        bridge.join();
        ShadowLooper.idleMainLooper();
    }

    private String lastUrl() {
        // Answers to the page arrive as "javascript:" URLs, so this is either the page itself or
        // the latest callback.
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The user denies what AndPermission's screen asks for. */
    private void userDenies() {
        // Built from the intent the activity started when it asked for permissions, so this must
        // follow a command that asks for them.
        PermissionActivity ask = Robolectric.buildActivity(PermissionActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Each -1 is PackageManager.PERMISSION_DENIED, one entry for each of the two permissions
        // this assumes were requested.
        ask.onRequestPermissionsResult(1, shadowOf(ask).getLastRequestedPermission().requestedPermissions, new int[]{-1, -1});
        // Also runs main-looper work posted with a delay of up to 300 ms before the test asserts.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void loadsTheUrlWithTheSessionHeadersAndShowsItWhenFinished() {
        // access_agent is fixed; the other three values come from the preferences saved in
        // start().
        Map<String, String> headers = new HashMap<>();
        headers.put("access_agent", "galdelin_saas_mobile/android/v1");
        headers.put("tenant_id", "t1");
        headers.put("user_id", "u1");
        headers.put("access_token", "tk");
        assertEquals(URL, lastUrl());
        assertEquals(headers, shadowOf(webView).getLastAdditionalHttpHeaders());
        View content = activity.findViewById(R.id.refreshLayout);
        // The refresh layout that holds the page stays GONE until the client is told the page
        // finished.
        assertEquals(View.GONE, content.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    @Test
    public void linksOfTheSiteLoadInPlaceAndOthersOpenInTheBrowser() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // true means the activity handled the URL itself: a link on the start page's site loads
        // into the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://h5.platform.example/next"));
        assertEquals("https://h5.platform.example/next", lastUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://news.example.org/a"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://news.example.org/a", browser.getAction() + " " + browser.getData());
        // A link to another site becomes an ACTION_VIEW intent, and the WebView stays on its last
        // page.
        assertEquals("https://h5.platform.example/next", lastUrl());
    }

    @Test
    public void pullToRefreshReloadsOnlyWhileThePageHasItOpen() throws Exception {
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // autoRefresh() reports whether a refresh could start, so it probes whether
        // pull-to-refresh is enabled; it is off until the page opens it.
        assertFalse(refresh.autoRefresh());
        page("{\"actionname\":\"openPulltoRefresh\"}");
        assertTrue(refresh.autoRefresh());
        assertEquals(URL, lastUrl());
        // The refresh reloads the current URL, and the null headers show that this load went out
        // without the session headers.
        assertNull(shadowOf(webView).getLastAdditionalHttpHeaders());
        assertTrue(refresh.autoRefresh());
        page("{\"actionname\":\"closePulltoRefresh\"}");
        assertFalse(refresh.autoRefresh());
    }

    @Test
    public void closeviewAsksThePreviousPageToRefreshOnlyWhenTold() throws Exception {
        page("{\"actionname\":\"closeview\",\"data\":{\"refreshpre\":\"1\"}}");
        assertTrue(activity.isFinishing());
        // refreshpre "1" finishes the activity with result code 1 for the activity that opened it.
        assertEquals(1, shadowOf(activity).getResultCode());
        // A fresh activity is opened because the first one is finishing.
        activity = open(URL);
        page("{\"actionname\":\"closeview\",\"data\":{}}");
        assertTrue(activity.isFinishing());
        // Without refreshpre the result stays RESULT_CANCELED, which Android reports when no
        // result was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void newwebOpensTheUrlAndClosesSelfWhenAsked() throws Exception {
        page("{\"actionname\":\"newweb\",\"data\":{\"url\":\"https://h5.platform.example/next\"}}");
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("https://h5.platform.example/next", next.intent.getStringExtra("url"));
        // Without closeself the current page stays open under the new one.
        assertFalse(activity.isFinishing());
        page("{\"actionname\":\"newweb\",\"data\":{\"url\":\"https://h5.platform.example/next\",\"closeself\":1}}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void requestLocationSendsTheAddressOrAnEmptyOneWhenDenied() throws Exception {
        page("{\"actionname\":\"request_location\"}");
        userDenies();
        assertEquals(activity.getString(R.string.request_location_fail), ShadowToast.getTextOfLatestToast());
        // After denial a toast is shown, and the page still gets a requestLocationResult call,
        // with an empty address.
        assertEquals("javascript: irn_rec_call_web({\"data\":{\"address\":\"\"},\"actionname\":\"requestLocationResult\"})", lastUrl());
        // With both location permissions granted up front, the address placed through TestHost is
        // what the page receives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        TestHost.placeAt(activity, 31.5, 121.25, "1 Road");
        page("{\"actionname\":\"request_location\"}");
        assertEquals("javascript: irn_rec_call_web({\"data\":{\"address\":\"1 Road\"},\"actionname\":\"requestLocationResult\"})", lastUrl());
    }

    @Test
    public void scanCodeWithoutCameraIsTold() throws Exception {
        page("{\"actionname\":\"scan_code\"}");
        userDenies();
        assertEquals(activity.getString(R.string.reqest_camera_fail_can_not_scan), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginOpensTheLoginScreen() throws Exception {
        page("{\"actionname\":\"login\"}");
        assertEquals(activity.getString(R.string.app_logout), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userAndLanguageGoToThePage() throws Exception {
        MySharedPreferences.saveData("username", "ann");
        page("{\"actionname\":\"getuserinfo\"}");
        assertTrue(lastUrl(), lastUrl().contains("\"username\":\"ann\"") && lastUrl().contains("\"ticketId\":\"tk\""));
        Locale.setDefault(Locale.US);
        page("{\"actionname\":\"getSystemLanguage\"}");
        // With the default locale set to Locale.US, the page is answered with the language tag
        // en-US as a quoted string argument.
        assertEquals("javascript: irn_rec_call_web('en-US')", lastUrl());
    }

    @Test
    public void getimageSendsThePickedImagesAsBase64() throws Exception {
        page("{\"actionname\":\"getimage\",\"data\":{\"count\":2}}");
        ((android.widget.LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.sheetItems)).getChildAt(1).performClick();
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, album.intent.getIntExtra(EasyPhotosActivity.COUNT, 0));
        File jpeg = new File(activity.getCacheDir(), "a.jpg");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(jpeg));
        // Hands back the picked file's path under the key keyOfEasyPhotosResultPaths.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("keyOfEasyPhotosResultPaths", new ArrayList<>(Collections.singletonList(jpeg.getPath()))));
        // The images reach the page after receiveResult returns, so the test polls for the
        // setimage callback.
        waitFor(() -> lastUrl().contains("setimage"));
        // A JPEG starts with bytes FF D8 FF, whose six-bit groups 63, 61, 35, 63 encode in Base64
        // as /9j/. Each slash then arrives escaped as \/ in the JSON.
        assertTrue(lastUrl(), lastUrl().startsWith("javascript: irn_rec_call_web({\"data\":{\"images\":[\"\\/9j\\/"));
    }

    @Test
    public void phoneInfoTellsTheDevice() throws Exception {
        // The answer is URL-encoded JSON, so it is decoded as UTF-8 before the fields are checked.
        String info = URLDecoder.decode(((WebActivity) shadowOf(webView).getJavascriptInterface("jsObj")).getPhoneInfo(), "UTF-8");
        // BRAND is expected to hold Build.MANUFACTURER, and SOURCE_URL the start page with each
        // slash written as \/.
        assertTrue(info, info.contains("\"BRAND\":\"" + android.os.Build.MANUFACTURER + "\"") && info.contains("\"SOURCE_URL\":\"" + URL.replace("/", "\\/") + "\""));
    }
}
