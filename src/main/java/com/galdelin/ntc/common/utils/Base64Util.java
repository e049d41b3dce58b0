package com.galdelin.ntc.common.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file's bytes as Base64 text, as the pages take images.
 */
public class Base64Util {

    /** The file as one line of Base64; "" when it cannot be read. */
    public static String encodeFile2Base64(File file) {
        // Reads the whole file into memory before encoding, so the Base64 text is about four
        // thirds of the file's size.
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            in.close();
            // NO_WRAP leaves out line breaks, so the text stays on one line.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
