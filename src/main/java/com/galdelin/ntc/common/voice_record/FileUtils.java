package com.galdelin.ntc.common.voice_record;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.galdelin.ntc.GaldeLinApplication;
import com.galdelin.ntc.common.utils.AppDateMgr;

import java.io.File;
import java.io.IOException;

/**
 * Where recordings go, and the output of the system's video capture.
 */
public class FileUtils {

    public static File getAppRecordDir(Context context) {
        File dir = new File(context.getExternalFilesDir(null), "record");
        dir.mkdirs();
        return dir;
    }

    /** Whether path lies in a folder the app records media into: the page may upload or delete only those. */
    public static boolean isMediaFile(Context context, String path) {
        try {
            // The canonical path resolves ".." and links, so "record/../x" cannot pass the prefix
            // test below.
            String file = new File(path).getCanonicalPath();
            for (File dir : new File[]{getAppRecordDir(context), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)}) {
                // The separator is appended so a sibling such as "record2" does not match
                // "record", and the folder itself is not counted as a file in it.
                if (file.startsWith(dir.getCanonicalPath() + File.separator)) return true;
            }
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            e.printStackTrace();
        }
        return false;
    }

    public static void delFile(String path) {
        // Null is ignored, and a failed delete goes unreported.
        if (path != null) new File(path).delete();
    }

    /** A new entry in the media store's video collection, for devices that refuse file Uris. */
    public static Uri getOutputMediaUri() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, videoName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        return GaldeLinApplication.getInstance().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** A new file in DCIM/Video. */
    public static Uri getOutputMediaFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Video");
        dir.mkdirs();
        // A file Uri. Where such Uris are refused, getOutputMediaUri is the alternative.
        return Uri.fromFile(new File(dir, videoName()));
    }

    private static String videoName() {
        return "VID_" + AppDateMgr.getRecordTime() + ".mp4";
    }

    /** The file behind a file Uri or a media store Uri, null when the store does not know it. */
    public static String getRealPathFromUri(Context context, Uri uri) {
        // File Uris are read directly, without a query.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) return null;
        try {
            // Only the first row is read. An empty result gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally, so the cursor is freed even if getString throws.
            cursor.close();
        }
    }
}
