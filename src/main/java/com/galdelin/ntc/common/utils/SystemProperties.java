package com.galdelin.ntc.common.utils;

import java.lang.reflect.Method;

public class SystemProperties {
    private static Method get_Method = null;

    /**
     * Reads a platform property by reflection and caches the method after the first lookup. Any
     * failure, including errors, returns an empty string.
     */
    public static String get(String key) {

        try {
            if (get_Method == null) {
                Class SystemProperties = Class
                        .forName("android.os.SystemProperties");
                get_Method = SystemProperties.getMethod("get", String.class);
            }
            return (String) get_Method.invoke(null, new String(key));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }

        return "";
    }
}
