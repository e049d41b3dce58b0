/*
 * Reads and writes the app's private preferences file through the application instance, so callers
 * need no Context. Strings are stored directly; objects are serialized, Base64-encoded and stored
 * as strings under their key, then read back the same way.
 */
package com.galdelin.ntc.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.galdelin.ntc.GaldeLinApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's saved settings. Objects are stored Java-serialized, as Base64 text.
 */
public class MySharedPreferences {
    private static final String FILE_NAME = "galdelin_ntc";

    /**
     * Looked up on each call; the system hands back the same SharedPreferences object for the same
     * name.
     */
    private static SharedPreferences sp() {
        return GaldeLinApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveData(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read straight
        // after sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void removeData(String key) {
        sp().edit().remove(key).apply();
    }

    /**
     * The object and everything it refers to must be Serializable; otherwise the exception is
     * printed and nothing is stored.
     */
    public static void saveObject(String key, Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            saveData(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object readObject(String key) {
        String saved = getString(key, "");
        // An empty or missing value means nothing was saved, so null is returned without decoding.
        if (saved.isEmpty()) return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
