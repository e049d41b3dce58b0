/*
 * Checks that ScreenUtil scales a design size of 750 by 1334 units up to the full display,
 * whichever way the display is held.
 */
package com.galdelin.ntc.common.utils;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScreenUtilTest {

    /** A full design canvas (750 by 1334 units) fills a 1920 by 1080 display held either way. */
    @Test
    public void theDesignCanvasFillsA1920By1080DisplayInBothOrientations() {
        // 360 by 640 dp at xxhdpi (3x) is 1080 by 1920 px; swapping the qualifiers turns the
        // display to 1920 by 1080, and the scaled size follows.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        assertEquals("1080x1920", canvasSize());
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-xxhdpi");
        assertEquals("1920x1080", canvasSize());
    }

    private static String canvasSize() {
        View view = new View(RuntimeEnvironment.getApplication());
        // A new View has no layout params, so it is given some for setViewSize to write into and
        // the test to read back.
        view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        new ScreenUtil(RuntimeEnvironment.getApplication()).setViewSize(view, 750, 1334);
        return view.getLayoutParams().width + "x" + view.getLayoutParams().height;
    }
}
