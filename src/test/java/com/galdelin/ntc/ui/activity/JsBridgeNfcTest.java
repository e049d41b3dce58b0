/*
 * Robolectric tests of the page's NFC bridge calls: a call is made through TestHost.callBridge, a
 * tag intent is then delivered with newIntent, and the answer is read back from the last URL the
 * web view loaded. ShadowNdef replaces Ndef's write and keeps the last written message in a static
 * field, which the setup clears before each test. The tests check that the activity enables
 * foreground dispatch once set up and disables it on pause, that a second tag does not answer a
 * call twice, and that a read-only tag makes a write answer false.
 */
package com.galdelin.ntc.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.galdelin.ntc.MainActivity;
import com.galdelin.ntc.R;
import com.galdelin.ntc.TestHost;
import com.just.agentweb.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.IOException;

import static com.galdelin.ntc.TestHost.callBridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's readFromNFC / writeNFCData, with a tag held to the device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JsBridgeNfcTest.ShadowNdef.class)
public class JsBridgeNfcTest {
    @Rule
    public TestHost host = new TestHost();

    /** The tag side of Ndef's writing, which needs the NFC service: records what is written to a writable tag. */
    @Implements(Ndef.class)
    public static class ShadowNdef extends ShadowBasicTagTechnology {
        /**
         * Static, so it is shared across tests; it is reset in deviceHasNfc and mid-test, and null
         * means nothing was written.
         */
        static NdefMessage written;
        /**
         * The Ndef being shadowed, so isWritable reads the card state from the mock tag's extras.
         */
        @RealObject
        Ndef ndef;

        @Implementation
        protected void writeNdefMessage(NdefMessage message) throws IOException {
            // A tag built with NDEF_MODE_READ_ONLY is not writable, so the write throws and
            // written stays null, which the read-only case asserts.
            if (!ndef.isWritable()) {
                throw new IOException("the tag is read-only");
            }
            written = message;
        }
    }

    @Before
    public void deviceHasNfc() {
        // Both the package feature and the shadow's hardware flag are set so that the activities
        // find an NFC adapter.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        ShadowNdef.written = null;
    }

    /** A tag held to the device: an NDEF text record holding the text, in the given NDEF mode. */
    private static Intent tag(String text, int mode) {
        Bundle ndef = new Bundle();
        // This message is what a read returns; the text record carries the given text.
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, new NdefMessage(NdefRecord.createTextRecord("en", text)));
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 256);
        // The card state decides whether ShadowNdef accepts a write.
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, mode);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        // The mock tag has a single technology, NDEF, whose extras are the bundle above.
        Tag tag = Tag.createMockTag(new byte[]{4, 1, 2, 3}, new int[]{TagTechnology.NDEF}, new Bundle[]{ndef}, 0);
        // Delivered through newIntent, as foreground dispatch would deliver it to a single-top
        // activity.
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    /** Whether the page's last call was answered with the data. */
    private static void assertAnswered(String data, BridgeWebView page) {
        // The answer is posted to the main looper, so the looper is idled before the URL is read.
        // The callback id cb1 is expected for every call, including the second call on the same
        // page.
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:onBridgeResponse(\"cb1\"," + JSONObject.quote(data) + ")", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void whileTheHomeIsShownATagAnswersReadFromNfcWithItsText() {
        ActivityController<JsBridgeActivity> home = Robolectric.buildActivity(JsBridgeActivity.class).setup();
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(home.get()));
        // setup resumes the activity, which must then hold foreground dispatch.
        assertSame(home.get(), nfc.getEnabledActivity());
        // The dispatch intent must come back to the same activity as single-top, so that tags
        // arrive through onNewIntent on the shown page.
        Intent back = shadowOf(nfc.getIntent()).getSavedIntent();
        assertEquals(JsBridgeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);

        BridgeWebView page = home.get().mWebView;
        callBridge(page, "readFromNFC", "");
        home.newIntent(tag("D1001", Ndef.NDEF_MODE_READ_WRITE));
        assertAnswered("D1001", page);
        // The call was already answered, so this tag leaves the last URL unchanged.
        home.newIntent(tag("D1003", Ndef.NDEF_MODE_READ_WRITE));
        assertAnswered("D1001", page);

        home.pause();
        assertSame(home.get(), nfc.getDisabledActivity());
    }

    @Test
    public void writeNfcDataWritesThePagesTextAndAReadOnlyTagAnswersFalse() {
        ActivityController<JsBridgeActivity> home = Robolectric.buildActivity(JsBridgeActivity.class).setup();
        BridgeWebView page = home.get().mWebView;
        // The argument is written verbatim as a text record with a null language, as the next
        // assertion shows.
        callBridge(page, "writeNFCData", "{\"deviceId\":\"D1002\"}");
        home.newIntent(tag("old", Ndef.NDEF_MODE_READ_WRITE));
        assertAnswered("{\"isSuccess\":true}", page);
        assertEquals(new NdefMessage(NdefRecord.createTextRecord(null, "{\"deviceId\":\"D1002\"}")), ShadowNdef.written);

        ShadowNdef.written = null;
        // The earlier test run left a write pending; this call targets a read-only tag, whose
        // write throws.
        callBridge(page, "writeNFCData", "D1004");
        home.newIntent(tag("old", Ndef.NDEF_MODE_READ_ONLY));
        assertAnswered("{\"isSuccess\":false}", page);
        assertNull(ShadowNdef.written);
    }

    @Test
    public void theMainScreensFragmentAnswersReadFromNfc() {
        // The main screen's fragment holds the bridge view wb_bridge and answers reads even from a
        // read-only tag.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(main.get(), shadowOf(NfcAdapter.getDefaultAdapter(main.get())).getEnabledActivity());
        BridgeWebView page = main.get().findViewById(R.id.wb_bridge);
        callBridge(page, "readFromNFC", "");
        main.newIntent(tag("D1001", Ndef.NDEF_MODE_READ_ONLY));
        assertAnswered("D1001", page);
    }
}
