/*
 * Reads an Android system property by calling the hidden android.os.SystemProperties.get through
 * reflection and caches the looked-up Method in a static field. Any failure returns the
 * empty-string fallback; only Exception stack traces are printed.
 */
package com.galdelin.ntc.common.utils;

import java.lang.reflect.Method;

public class SystemProperties {
    private static Method propertyGetter = null;

    public static String get(String key) {

        try {
            if (propertyGetter == null) {
                Class<?> clazz = Class
                        .forName("android.os.SystemProperties");
                propertyGetter = clazz.getMethod("get", String.class);
            }
            return (String) propertyGetter.invoke(null, key);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }

        return "";
    }
}
