/*
 * Drives SecondJsBridgeActivity opened with url, title and isSecondWeb extras, covering its title
 * bar, its ways of closing, link handling, stored data, file handlers and jsObj actions. Named
 * handlers go through TestHost.callBridge. jsObj calls run on a separate thread that is joined,
 * then the main looper is idled so work they post runs before the asserts. Several checks finish
 * the screen, so each case opens a fresh one.
 */
package com.galdelin.ntc.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdelin.ntc.GaldeLinApplication;
import com.galdelin.ntc.R;
import com.galdelin.ntc.TestHost;
import com.galdelin.ntc.common.utils.MySharedPreferences;
import com.galdelin.ntc.common.voice_record.FileUtils;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.galdelin.ntc.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecondJsBridgeActivityTest {
    @Rule
    public TestHost host = new TestHost();

    /** Opened as the home's newWebView opens it. */
    private static SecondJsBridgeActivity open() {
        // Sets the extras a newWebView call carries: the URL to load, the title bar text and the
        // isSecondWeb flag.
        return Robolectric.buildActivity(SecondJsBridgeActivity.class, new Intent().putExtra("url", "http://h5/p")
                .putExtra("title", "Detail").putExtra("isSecondWeb", true)).setup().get();
    }

    @Test
    public void openedPageShowsItsTitleAndClosesOnBackCloseViewOrCloseview() throws Exception {
        SecondJsBridgeActivity a = open();
        assertEquals("http://h5/p", shadowOf(a.mWebView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.mTitleBar.getVisibility());
        // The title TextView is the title bar's second child, at index 1.
        assertEquals("Detail", ((TextView) a.mTitleBar.getChildAt(1)).getText().toString());
        // Back sent straight to onKeyDown finishes the screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());

        SecondJsBridgeActivity b = open();
        TestHost.callBridge(b.mWebView, "closeView", "");
        assertTrue(b.isFinishing());

        SecondJsBridgeActivity c = open();
        // closeview with refreshpre 1 sets result code 1 before finishing.
        c.irn_rec_call_native("{\"actionname\":\"closeview\",\"data\":{\"refreshpre\":\"1\"}}");
        assertEquals(1, shadowOf(c).getResultCode());
        assertTrue(c.isFinishing());
    }

    /** The page calls irn_rec_call_native on jsObj, which runs on the web view's bridge thread. */
    private static void jsObj(SecondJsBridgeActivity a, String json) throws InterruptedException {
        // join ensures the call has returned, and has posted its work, before the looper is idled;
        // without it the task might not be queued yet.
        Thread bridge = new Thread(() -> a.irn_rec_call_native(json));
        bridge.start();
        bridge.join();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Creates an empty file and returns it; the stream is closed at once so no handle stays open.
     */
    private static File file(File dir, String name) throws Exception {
        File file = new File(dir, name);
        new FileOutputStream(file).close();
        return file;
    }

    @Test
    public void linksAndStoredDataStayWithTheAppsSite() throws Exception {
        SecondJsBridgeActivity a = open();
        // Clears the starts left over from setup so the next started activity is the browser
        // intent.
        shadowOf(a).clearNextStartedActivities();
        WebViewClient client = shadowOf(a.mWebView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(a.mWebView, "http://h5/next"));
        assertEquals("http://h5/next", shadowOf(a.mWebView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(a.mWebView, "https://news.example.org/a"));
        assertEquals("https://news.example.org/a", shadowOf(a).getNextStartedActivity().getDataString());
        // The off-site link leaves what the web view loaded unchanged.
        assertEquals("http://h5/next", shadowOf(a.mWebView).getLastLoadedUrl());

        MySharedPreferences.saveData("ticket", "tk");
        a.mWebView.loadUrl(GaldeLinApplication.WEBVIEWURL + "tabs/home");
        // On the app's own page the stored ticket comes back in the onBridgeResponse call for
        // callback cb1; off-site the value is empty.
        assertEquals("javascript:onBridgeResponse(\"cb1\",\"tk\")", TestHost.callBridge(a.mWebView, "loadDataFromLocal", "ticket"));
        a.mWebView.loadUrl("https://news.example.org/a");
        assertEquals("javascript:onBridgeResponse(\"cb1\",\"\")", TestHost.callBridge(a.mWebView, "loadDataFromLocal", "ticket"));
    }

    @Test
    public void thePageUploadsAndDeletesOnlyTheAppsRecordings() throws Exception {
        SecondJsBridgeActivity a = open();
        // One file sits in the app's private files folder and one in its recordings folder; only
        // the recording may be touched by the page.
        File own = file(a.getFilesDir(), "notes.txt");
        File voice = file(FileUtils.getAppRecordDir(a), "voice.amr");
        TestHost.callBridge(a.mWebView, "deleteFile", "{filePath:'" + own.getPath() + "'}");
        TestHost.callBridge(a.mWebView, "deleteFile", "{filePath:'" + voice.getPath() + "'}");
        // deleteFile removed the recording but left the other file in place.
        assertTrue(own.exists());
        assertFalse(voice.exists());

        TestHost.callBridge(a.mWebView, "uploadFile", "{filePath:'" + own.getPath() + "'}");
        // Waits in case the upload removes the file; it stays, so a path outside the recordings
        // folder is not uploaded.
        waitFor(() -> !own.exists());
        assertTrue(own.exists());
        // The recording was deleted above, so it is made again for the upload.
        voice = file(FileUtils.getAppRecordDir(a), "voice.amr");
        TestHost.callBridge(a.mWebView, "uploadFile", "{filePath:'" + voice.getPath() + "'}");
        // A successful upload reports back to the page with a URL naming the file, and the file is
        // removed.
        waitFor(() -> shadowOf(a.mWebView).getLastLoadedUrl().contains("voice.amr"));
        assertTrue(shadowOf(a.mWebView).getLastLoadedUrl().contains("voice.amr"));
        assertFalse(voice.exists());

        // This handler starts a picker for results, limited to PDF files.
        TestHost.callBridge(a.mWebView, "selectAndUploadDevcieFile", "{maxSize:4}");
        assertEquals("application/pdf", shadowOf(a).getNextStartedActivityForResult().intent.getType());
    }

    @Test
    public void jsObjActionsWorkFromTheBridgeThread() throws Exception {
        SecondJsBridgeActivity a = open();
        shadowOf(a).clearNextStartedActivities();
        jsObj(a, "{\"actionname\":\"getimage\",\"data\":{\"count\":2}}");
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.sheetItems)).getChildAt(1).performClick();
        assertEquals(2, shadowOf(a).getNextStartedActivityForResult().intent.getIntExtra(EasyPhotosActivity.COUNT, 0));

        jsObj(a, "{\"actionname\":\"getuserinfo\"}");
        // The URL doubles as the failure message; with no stored user the reply holds an empty
        // userId.
        assertTrue(shadowOf(a.mWebView).getLastLoadedUrl(), shadowOf(a.mWebView).getLastLoadedUrl().contains("\"userId\":\"\""));

        // login here shows the app_logout toast, starts LoginActivity and finishes the screen.
        jsObj(a, "{\"actionname\":\"login\"}");
        assertEquals(a.getString(R.string.app_logout), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
