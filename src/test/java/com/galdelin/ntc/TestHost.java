package com.galdelin.ntc;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.AMapLocationClient;
import com.galdelin.ntc.common.utils.MySharedPreferences;
import com.just.agentweb.jsbridge.BridgeWebView;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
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
        // Both the saved preference and the static field are set, so a screen that reads either
        // one reaches this backend.
        MySharedPreferences.saveData("serverUrl", url);
        GaldeLinApplication.SERVERURL = url;
    }

    @Override
    protected void after() {
        backend.stop();
    }

    /** Idles the main looper until the condition holds (OkHttp and Rx answer on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 500 rounds of 10 ms (about 5 s) without failing, so the caller's own
        // assertion reports the timeout.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            // Idling after each sleep runs what worker threads posted to the main looper in the
            // meantime.
            ShadowLooper.idleMainLooper();
        }
    }

    /** Calls a bridge handler as the page does and answers what the page is sent back. */
    public static String callBridge(BridgeWebView webView, String handler, String data) {
        webView.handlerCall(handler, data, "cb1");
        ShadowLooper.idleMainLooper();
        // The answer to the page goes out as a loaded URL, so the last loaded URL holds it.
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The device is at this place: a GPS fix, and the Geocoder of the screen's mLocationClient finds the address line. */
    public static void placeAt(Object screen, double latitude, double longitude, String addressLine) throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The GPS fix goes to the shadow LocationManager, while the address line comes from the
        // client's Geocoder below.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Field client = screen.getClass().getDeclaredField("mLocationClient");
        Field geocoder = AMapLocationClient.class.getDeclaredField("geocoder");
        // setAccessible lets the test read both fields whatever their declared access.
        client.setAccessible(true);
        geocoder.setAccessible(true);
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, addressLine);
        // Call this only after the screen has built mLocationClient. If the client is null,
        // Field.get throws NullPointerException.
        shadowOf((Geocoder) geocoder.get(client.get(screen))).setFromLocation(Collections.singletonList(address));
    }
}
