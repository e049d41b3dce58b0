/*
 * Drives MainActivity under Robolectric through its web bridge. Before each test the activity is
 * built with NFC reported present, and the BridgeWebView and the JSBridgeFragment registered on it
 * as jsObj are looked up. Native actions are called by handler name through TestHost.callBridge,
 * or as JSON through irn_rec_call_native. Results are read from what the shadows record: started
 * intents, the last URL loaded into the web view, toasts and dialogs.
 */
package com.galdelin.ntc;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;

import com.galdelin.ntc.common.utils.MySharedPreferences;
import com.galdelin.ntc.entity.UserEntity;
import com.galdelin.ntc.ui.activity.LoginActivity;
import com.galdelin.ntc.ui.activity.WebActivity;
import com.galdelin.ntc.ui.fragment.JSBridgeFragment;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.just.agentweb.jsbridge.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import static com.galdelin.ntc.TestHost.callBridge;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private BridgeWebView webView;
    private JSBridgeFragment page;

    @Before
    public void start() {
        // setup runs the creation lifecycle right away, so NFC must be marked present before the
        // activity is built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.wb_bridge);
        // Taking the fragment from the web view's registered interfaces also shows it was added
        // under the name jsObj.
        page = (JSBridgeFragment) shadowOf(webView).getJavascriptInterface("jsObj");
    }

    @Test
    public void showsTheHomePageWithItsFragmentAsJsObj() {
        assertNotNull(activity.presenter);
        assertEquals(GaldeLinApplication.WEBVIEWURL, shadowOf(webView).getLastLoadedUrl());
        assertSame(activity.getSupportFragmentManager().findFragmentById(R.id.mainContent), page);
        // The title bar starts hidden; the bridge's showtitlebar call brings it up.
        assertEquals(View.GONE, activity.mTitleBar.getVisibility());
    }

    @Test
    public void getUserInfoAnswersTheSavedUser() {
        // The user is saved under the key userUpdateAppTime, which getUserInfo reads. It is built
        // by Gson from JSON because UserEntity offers no setters.
        MySharedPreferences.saveObject("userUpdateAppTime", new Gson().fromJson("{\"userId\":\"u1\",\"userName\":\"Ann\"}", UserEntity.class));
        String answer = callBridge(webView, "getUserInfo", "");
        // Passing the answer as the failure message shows what came back when the check fails.
        assertTrue(answer, answer.contains("u1") && answer.contains("Ann"));
    }

    @Test
    public void titleBarShowsAndHides() {
        callBridge(webView, "showtitlebar", "");
        assertEquals(View.VISIBLE, activity.mTitleBar.getVisibility());
        callBridge(webView, "hidetitlebar", "");
        assertEquals(View.GONE, activity.mTitleBar.getVisibility());
    }

    @Test
    public void chooseImageOpensCameraOrAlbumAndThePageGetsThePaths() {
        // Camera as source must start EasyPhotos for result with request code 101 and the camera
        // flag set.
        callBridge(webView, "chooseImage", "{\"count\":3,\"sizeType\":\"compressed\",\"sourceType\":\"camera\"}");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, camera.requestCode);
        assertTrue(camera.intent.getBooleanExtra(EasyPhotosActivity.CAMERA, false));
        callBridge(webView, "chooseImage", "{\"count\":3,\"sizeType\":\"compressed\",\"sourceType\":\"album\"}");
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        // The album picker gets the page's count of 3.
        assertEquals(3, album.intent.getIntExtra(EasyPhotosActivity.COUNT, 0));
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("keyOfEasyPhotosResultPaths", new ArrayList<>(Collections.singletonList("/a.jpg"))));
        // Idling the main looper runs anything queued on it before the loaded URL is read.
        ShadowLooper.idleMainLooper();
        // The paths reach the page as a setimage action. The JSON encoder writes the slash as \/,
        // so the expected text has it escaped too.
        assertEquals("javascript: irn_rec_call_web({\"data\":{\"images\":[\"\\/a.jpg\"]},\"actionname\":\"setimage\"})", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void newWebViewOpensThePathAndClosesSelfWhenAsked() {
        callBridge(webView, "newWebView", "{\"path\":\"http://h5/b\"}");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h5/b", web.getStringExtra("url"));
        // Without closeSelf the main page stays open; with closeSelf true it finishes after
        // starting the new page.
        assertTrue(!activity.isFinishing());
        callBridge(webView, "newWebView", "{\"path\":\"http://h5/b\",\"closeSelf\":true}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locationAndAddressAnswerTheFixOrToldWithoutPermission() throws Exception {
        callBridge(webView, "getLocation", "");
        // Without location permission the call shows the permission-denied toast with code #1201.
        assertEquals("定位权限被禁用,请授予应用定位权限 #1201", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Gives the page a fixed fix to report: latitude 31.5, longitude 121.25, address 1 Road.
        TestHost.placeAt(page, 31.5, 121.25, "1 Road");
        // The location is JSON inside the bridge's string response, so its quotes arrive escaped.
        assertTrue(callBridge(webView, "getLocation", "").contains("{\\\"latitude\\\":31.5,\\\"longitude\\\":121.25}"));
        // getAddress answers as an onBridgeResponse call with callback id cb1 and the address as a
        // plain string.
        assertEquals("javascript:onBridgeResponse(\"cb1\",\"1 Road\")", callBridge(webView, "getAddress", ""));
    }

    @Test
    public void systemLanguageGoesToThePage() {
        // Locale.US gives the tag en-US, language and country joined by a hyphen.
        Locale.setDefault(Locale.US);
        assertTrue(callBridge(webView, "getSystemLanguage", "").contains("{\\\"language\\\":\\\"en-US\\\"}"));
        page.irn_rec_call_native("{\"actionname\":\"getSystemLanguage\"}");
        // Through jsObj the language reaches irn_rec_call_web as a quoted string, not the JSON
        // object the bridge handler returns.
        assertEquals("javascript: irn_rec_call_web('en-US')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void nfcCallsToldWithoutNfcAndOpenItsSettingsWhenOff() {
        // Without NFC hardware readFromNFC only shows the not-supported toast.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        callBridge(webView, "readFromNFC", "");
        assertEquals(activity.getString(R.string.nfc_not_supported), ShadowToast.getTextOfLatestToast());
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(false);
        callBridge(webView, "writeNFCData", "{}");
        // With the hardware present but switched off, writeNFCData sends the user to the system
        // NFC settings.
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(true);
        callBridge(webView, "readFromNFC", "");
        // With NFC on, reading starts no other activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pageActionsThroughJsObj() {
        // getuserinfo through jsObj reads the name saved under username, not the UserEntity that
        // the bridge's getUserInfo uses.
        MySharedPreferences.saveData("username", "ann");
        page.irn_rec_call_native("{\"actionname\":\"getuserinfo\"}");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"username\":\"ann\""));
        page.irn_rec_call_native("{\"actionname\":\"newweb\",\"data\":{\"url\":\"http://h5/c\"}}");
        // newweb starts its page for a result, unlike the bridge's newWebView, which uses a plain
        // start.
        assertEquals("http://h5/c", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("url"));
        page.irn_rec_call_native("{\"actionname\":\"login\"}");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The login action opens LoginActivity and shows the logout toast.
        assertEquals(activity.getString(R.string.app_logout), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChromeClientAllowsLocationHoldsImagesEarlyAndGivesThePageThePickedFile() {
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        boolean[] allowed = new boolean[1];
        // The prompt must be answered with allow set to true; the lambda records that flag.
        client.onGeolocationPermissionsShowPrompt("https://h5.platform.example", (origin, allow, retain) -> allowed[0] = allow);
        assertTrue(allowed[0]);
        client.onProgressChanged(webView, 10);
        // At 10 percent progress, network images are still blocked.
        assertTrue(webView.getSettings().getBlockNetworkImage());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Uri[][] files = new Uri[1][];
        // Returning true tells WebView the app takes over the chooser and will call the callback
        // itself.
        assertTrue(client.onShowFileChooser(webView, uris -> files[0] = uris, null));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        // The picked Uri arrives as the result's data and is handed to the callback as a
        // one-element array.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, files[0]);
        client.onShowFileChooser(webView, uris -> files[0] = uris, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick passes null to the callback; WebView needs an answer, even null, before
        // it can open a later chooser.
        assertNull(files[0]);
    }

    @Test
    public void everySavedCookieReachesTheWebView() {
        HttpUrl server = HttpUrl.get(GaldeLinApplication.SERVERURL);
        // Two cookies are saved in the app's OkHttp cookie jar for SERVERURL; a newly built
        // activity must copy both into WebView's CookieManager.
        GaldeLinApplication.getInstance().cookieJar.saveFromResponse(server, Arrays.asList(Cookie.parse(server, "A=1"), Cookie.parse(server, "B=2")));
        // A second activity is built because the copy happens during startup, and the jar must
        // already hold the cookies by then.
        Robolectric.buildActivity(MainActivity.class).setup();
        String cookies = CookieManager.getInstance().getCookie(GaldeLinApplication.SERVERURL);
        assertTrue(cookies, cookies.contains("A=1") && cookies.contains("B=2"));
    }

    @Test
    public void linksOffTheSiteOpenInTheBrowser() {
        // A link under WEBVIEWURL returns false, so WebView loads it itself and no intent is
        // started.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, GaldeLinApplication.WEBVIEWURL + "list"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Any other host returns true, which stops the web view from loading it, and is handed to
        // a browser through ACTION_VIEW.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example/a"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/a", browser.getDataString());
    }

    @Test
    public void getimageFromTheBridgeThreadShowsTheSheet() throws Exception {
        // WebView calls JavaScript interfaces on a background thread, so the call is made from one
        // here. join makes sure it has returned before the main looper runs what it queued.
        Thread bridge = new Thread(() -> page.irn_rec_call_native("{\"actionname\":\"getimage\",\"data\":{\"count\":2}}"));
        bridge.start();
        bridge.join();
        ShadowLooper.idleMainLooper();
        // The sheet can only be shown on the main thread, so seeing it showing proves the call was
        // handed over.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
