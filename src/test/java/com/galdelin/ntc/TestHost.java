package com.galdelin.ntc;

import com.galdelin.ntc.common.utils.MySharedPreferences;
import com.just.agentweb.jsbridge.BridgeWebView;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the backend stand-in the app is pointed at (as its server switch does),
 * waiting for work on other threads, and a page's bridge calls.
 */
public class TestHost extends ExternalResource {
    public Backend backend;

    @Override
    protected void before() throws Throwable {
        backend = new Backend();
        String url = backend.start();
        MySharedPreferences.saveData("serverUrl", url);
        GaldeLinApplication.SERVERURL = url;
    }

    @Override
    protected void after() {
        backend.stop();
    }

    /** Idles the main looper until the condition holds (OkHttp and Rx answer on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Calls a bridge handler as the page does and answers what the page is sent back. */
    public static String callBridge(BridgeWebView webView, String handler, String data) {
        webView.handlerCall(handler, data, "cb1");
        ShadowLooper.idleMainLooper();
        return shadowOf(webView).getLastLoadedUrl();
    }
}
