/*
 * Scans codes into QRCodeActivity with ScanActivityTest.scan and checks the device lookup and the
 * toast shown on closing. Seen subclasses the screen to keep the list handed to jumpCode, so the
 * test can read which device ID was looked up.
 */
package com.galdelin.ntc.ui.activity;

import com.galdelin.ntc.R;
import com.galdelin.ntc.TestHost;
import com.galdelin.ntc.entity.DeviceEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {
    @Rule
    public TestHost host = new TestHost();

    /** The screen, keeping the device list it is given. */
    public static class Seen extends QRCodeActivity {
        /**
         * Null until jumpCode runs; it is set before the parent handles the list.
         */
        List<DeviceEntity> devices;

        @Override
        public void jumpCode(List<DeviceEntity> devices) {
            this.devices = devices;
            super.jumpCode(devices);
        }
    }

    @Test
    public void theFirstPartOfTheCodeIsLookedUpThenNoDeviceInfoCloses() throws Exception {
        Seen activity = Robolectric.setupActivity(Seen.class);
        ScanActivityTest.scan(activity, "D1002,V-1002");
        // The lookup result arrives asynchronously, so the test waits for the screen to finish
        // before reading the list.
        TestHost.waitFor(activity::isFinishing);
        assertEquals(1, activity.devices.size());
        // Only the text before the comma becomes the deviceId.
        assertEquals("D1002", ReflectionHelpers.getField(activity.devices.get(0), "deviceId"));
        assertEquals(activity.getString(R.string.no_device_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedScanShowsScanCodeFailureAndCloses() throws Exception {
        QRCodeActivity activity = Robolectric.setupActivity(QRCodeActivity.class);
        // A null text gives a blank frame, which counts as a failed scan; the screen closes at
        // once, with no waiting.
        ScanActivityTest.scan(activity, null);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.scan_code_failure), ShadowToast.getTextOfLatestToast());
    }
}
