package com.galdelin.ntc.common.utils;

import android.os.Build;

/**
 * What the device's system allows.
 */
public class DeviceUtil {

    /** Android 6.0 (M) or later: a video capture is given a media store Uri instead of a file Uri. */
    public static boolean isAtLeastM() {
        // Checks the system the app runs on, not its target SDK.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
