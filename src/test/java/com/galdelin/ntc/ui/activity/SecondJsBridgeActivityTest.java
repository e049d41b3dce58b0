package com.galdelin.ntc.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galdelin.ntc.TestHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecondJsBridgeActivityTest {
    @Rule
    public TestHost host = new TestHost();

    /** Opened as the home's newWebView opens it. */
    private static SecondJsBridgeActivity open() {
        return Robolectric.buildActivity(SecondJsBridgeActivity.class, new Intent().putExtra("url", "http://h5/p")
                .putExtra("title", "Detail").putExtra("isSecondWeb", true)).setup().get();
    }

    @Test
    public void openedPageShowsItsTitleAndClosesOnBackCloseViewOrCloseview() throws Exception {
        SecondJsBridgeActivity a = open();
        assertEquals("http://h5/p", shadowOf(a.mWebView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.mTitleBar.getVisibility());
        assertEquals("Detail", ((TextView) a.mTitleBar.getChildAt(1)).getText().toString());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());

        SecondJsBridgeActivity b = open();
        TestHost.callBridge(b.mWebView, "closeView", "");
        assertTrue(b.isFinishing());

        SecondJsBridgeActivity c = open();
        c.irn_rec_call_native("{\"actionname\":\"closeview\",\"data\":{\"refreshpre\":\"1\"}}");
        assertEquals(1, shadowOf(c).getResultCode());
        assertTrue(c.isFinishing());
    }
}
