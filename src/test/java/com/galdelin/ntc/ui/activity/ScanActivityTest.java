/*
 * Feeds ScanActivity synthetic camera frames and checks the result it returns. frame draws a ZXing
 * QR code, or nothing, into a 200 by 200 bitmap, and scan hands that bitmap straight to the
 * CaptureFragment in R.id.fl_my_container through onFrame. QRCodeActivityTest reuses both helpers.
 */
package com.galdelin.ntc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;

import com.galdelin.ntc.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /** A camera frame showing a QR code of the text, or a blank one for null. */
    static Bitmap frame(String text) throws Exception {
        // The white background comes first so only set modules turn black, giving the contrast a
        // decoder expects.
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        // An empty 200 by 200 BitMatrix has no set bits, so a null text yields an all-white frame.
        BitMatrix code = text == null ? new BitMatrix(200) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // BitMatrix.get takes x then y, matching setPixel's column and row.
                if (code.get(x, y)) frame.setPixel(x, y, Color.BLACK);
            }
        }
        return frame;
    }

    /** Shows the frame to the screen's scanner, as its camera does. */
    static void scan(FragmentActivity activity, String text) throws Exception {
        // The fragment is found by its container ID, so the screen must already be set up.
        CaptureFragment scanner = (CaptureFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
        scanner.onFrame(frame(text));
    }

    @Test
    public void aDecodedCodeReturnsTypeOneAndItsText() throws Exception {
        ScanActivity activity = Robolectric.setupActivity(ScanActivity.class);
        scan(activity, "D1001,pump");
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Type 1 marks a decoded code, and the text comes back unchanged, comma included.
        assertEquals(1, result.getIntExtra("result_type", 0));
        assertEquals("D1001,pump", result.getStringExtra("result_string"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFrameWithoutCodeReturnsTypeTwoAndEmptyText() throws Exception {
        ScanActivity activity = Robolectric.setupActivity(ScanActivity.class);
        scan(activity, null);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Type 2 is the no-code case, and the text is an empty string rather than absent.
        assertEquals(2, result.getIntExtra("result_type", 0));
        assertEquals("", result.getStringExtra("result_string"));
    }
}
