/*
 * Drives RequestClient's request kinds against a local Backend and checks which BaseStringCallback
 * hook answers, with what status code, body and extras. Each test starts a fresh Backend and
 * points GaldeLinApplication.SERVERURL at it. It then fires one request with a recording callback
 * and polls the main looper until a hook has written into seen. The hooks themselves fail the test
 * if they run off the main thread.
 */
package com.galdelin.ntc.common.net;

import android.os.Looper;

import com.galdelin.ntc.GaldeLinApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

import backend.Backend;
import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestClientTest {
    private Backend backend;
    /**
     * Empty until a hook fires; await stops polling as soon as anything has been appended here.
     */
    private final StringBuilder seen = new StringBuilder();

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        // Must be set before any request is fired so that the request reaches this test's backend.
        GaldeLinApplication.SERVERURL = backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private BaseStringCallback recorder() {
        BaseStringCallback callback = new BaseStringCallback() {
            @Override
            public void onMResponse(String response, int code, HashMap extras) {
                record("response", code, response, extras);
            }

            @Override
            public void onMOtherResponse(String response, int code, HashMap extras) {
                record("other", code, response, extras);
            }

            @Override
            public void onMError(Call call, Exception e, int code, HashMap extras) {
                record("error", code, "", extras);
            }
        };
        // The extra is handed back to whichever hook fires, so every recorded line shows /a.jpg,
        // whether the call succeeded, failed or got another status.
        callback.addExtraParams("filePath", "/a.jpg");
        return callback;
    }

    private void record(String kind, int code, String body, HashMap extras) {
        assertTrue(Looper.myLooper() == Looper.getMainLooper());
        // Records "kind code filePath body", for example "other 404 /a.jpg {...}" for an unknown
        // path.
        seen.append(kind).append(' ').append(code).append(' ').append(extras.get("filePath")).append(' ').append(body);
    }

    private String await() throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 s in all, each idling the main looper so that posted
        // callbacks can run; returns an empty string if nothing arrived.
        for (int i = 0; i < 200 && seen.length() == 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return seen.toString();
    }

    @Test
    public void successReachesOnMResponseWithBodyAndExtras() throws Exception {
        RequestParams params = new RequestParams();
        params.put("appVersion", "0.9");
        RequestClient.postJson(UrlSuffix.APP_UPDATE, params, recorder());
        String result = await();
        assertTrue(result, result.startsWith("response 200 /a.jpg {\"hasUpdate\":true"));
    }

    @Test
    public void otherStatusReachesOnMOtherResponse() throws Exception {
        RequestClient.getRequest("no/such/path", new RequestParams(), recorder());
        assertTrue(await().startsWith("other 404 /a.jpg {\"code\":\"not.found\""));
    }

    @Test
    public void refusedConnectionReachesOnMError() throws Exception {
        // Stopping the backend first makes the connection fail, which reaches onMError with code 0
        // and an empty body, hence the trailing space in the expected text.
        backend.stop();
        RequestClient.postData(UrlSuffix.LOGOUT, new RequestParams(), recorder());
        assertEquals("error 0 /a.jpg ", await());
    }
}
