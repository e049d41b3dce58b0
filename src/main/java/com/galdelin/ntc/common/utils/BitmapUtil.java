package com.galdelin.ntc.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap turns.
 */
public class BitmapUtil {

    /** A copy of the bitmap turned clockwise by the given degrees. */
    public static Bitmap rotateBitmap(Context context, int degree, Bitmap bitmap) {
        // The source bitmap is left as it is and stays the caller's to recycle. At 90 or 270
        // degrees, width and height swap.
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The last argument, true, filters the pixels so the turned image is smoothed.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
