/*
 * Passes messages straight to android.util.Log at debug, info, warning and error level, with the
 * tag each caller chooses.
 */
package com.galdelin.ntc.common.utils;

import android.util.Log;

/**
 * Logcat with the call sites' tags.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
