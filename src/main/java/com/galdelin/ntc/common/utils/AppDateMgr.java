package com.galdelin.ntc.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the recorder and the camera show and name them.
 */
public class AppDateMgr {

    /** Seconds as mm:ss. */
    public static String second2MD(int seconds) {
        // Minutes are not capped at 59 and hours are not split off: 3725 gives "62:05". Locale.US
        // keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Now, as yyyyMMddHHmmss: the name of a new recording or capture. */
    public static String getRecordTime() {
        // Has second resolution, so two calls within the same second give the same name.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
