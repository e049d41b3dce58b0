/* Stand-in for the EasyPhotos library's MediaScannerConnectionUtils: hands the files to the platform's media scanner. */
package com.huantansheng.easyphotos.utils.media;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class MediaScannerConnectionUtils {
    public static void refresh(Context cxt, File... files) {
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) paths[i] = files[i].getAbsolutePath();
        MediaScannerConnection.scanFile(cxt, paths, null, null);
    }
}
