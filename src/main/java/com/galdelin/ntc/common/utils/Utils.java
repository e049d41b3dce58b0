/*
 * Collects device details into static fields the rest of the app reads. readDeviceInfo has to run
 * before they are read, since each field stays null until then. It fills them from the application
 * context: Android ID, maker, model, release, screen size, IMEI and Wi-Fi MAC address.
 */
package com.galdelin.ntc.common.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.galdelin.ntc.GaldeLinApplication;

/**
 * The device's details the pages ask for, read once by readDeviceInfo.
 */
public class Utils {
    public static String uid;
    public static String manufacturer;
    public static String device;
    public static String imei;
    public static String mac;
    public static String version_release;
    public static String screen;

    public static void readDeviceInfo() {
        Context context = GaldeLinApplication.getInstance();
        uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        manufacturer = Build.MANUFACTURER;
        device = Build.MODEL;
        version_release = Build.VERSION.RELEASE;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width and height in pixels joined by "*", e.g. "1080*1920"; the order follows the
        // current orientation.
        screen = metrics.widthPixels + "*" + metrics.heightPixels;
        try {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // Without READ_PHONE_STATE (and always from Android 10) the system keeps it to itself.
            imei = "";
        }
        // Taken from the current Wi-Fi connection info; newer Android versions may return a fixed
        // placeholder instead of the device's address.
        mac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
    }
}
