/*
 * Turns a picked document's Uri into a path on disk, so it can be read as a plain file.
 */
package com.galdelin.ntc.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A picked document as a local file.
 */
public class FileUtil {

    /** A file Uri's path; other Uris are copied, under their display name, into the cache dir. */
    public static String getLocalPath(Context context, Uri uri) throws IOException {
        // A file Uri already names a local file, so its path is returned as is and nothing is
        // copied.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String name = "upload";
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            // getName keeps only the last path part, so a display name with slashes stays inside
            // the cache dir; without a name the copy is called "upload".
            if (cursor.moveToFirst() && cursor.getString(0) != null) name = new File(cursor.getString(0)).getName();
            cursor.close();
        }
        // Copies share the cache dir by name, so a second pick with the same name overwrites the
        // first.
        File file = new File(context.getCacheDir(), name);
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } finally {
            in.close();
            out.close();
        }
        return file.getPath();
    }
}
