package com.galdelin.ntc.common.utils;

import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import com.just.agentweb.jsbridge.CallBackFunction;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

/**
 * The page's readFromNFC / writeNFCData: the text of a tag's NDEF text record.
 */
public class NfcUtil {

    /**
     * Answers the page's waiting calls with the tag the intent brings: the read its text, the write whether the
     * data was written. False when the intent brings no tag.
     */
    public static boolean answer(Intent intent, CallBackFunction read, CallBackFunction write, String writeData) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return false;
        }
        if (read != null) {
            // The read answers before the write, so when both are waiting, the read reports the
            // tag's content from before this write.
            read.onCallBack(read(tag));
        }
        if (write != null) {
            write.onCallBack(write(tag, writeData));
        }
        return true;
    }

    /** The text of the tag's first NDEF text record, or null when it holds none. */
    private static String read(Tag tag) {
        Ndef ndef = Ndef.get(tag);
        // Uses the message cached when the tag was discovered, so no connection is opened.
        NdefMessage message = ndef == null ? null : ndef.getCachedNdefMessage();
        if (message == null) {
            return null;
        }
        for (NdefRecord record : message.getRecords()) {
            if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
                byte[] payload = record.getPayload();
                // Low 6 bits of the status byte: the language code's length. Bit 7 set means
                // UTF-16, clear means UTF-8.
                int languageLength = payload[0] & 0x3F;
                Charset charset = (payload[0] & 0x80) == 0 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16;
                // For the payload [2,'e','n','h','i'], the text starts at offset 3 with length 5 -
                // 1 - 2 = 2: "hi".
                return new String(payload, 1 + languageLength, payload.length - 1 - languageLength, charset);
            }
        }
        return null;
    }

    /** Writes the text to the tag as one NDEF text record; the page's answer, {"isSuccess":true} or false. */
    private static String write(Tag tag, String text) {
        // The record's payload by hand: NdefRecord.createTextRecord needs API 21, and the shells still run below it.
        byte[] language = Locale.getDefault().getLanguage().getBytes(StandardCharsets.US_ASCII);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        byte[] payload = new byte[1 + language.length + bytes.length];
        // The status byte is just the language length, so bit 7 is clear (UTF-8). The length must
        // stay below 64 to fit in 6 bits.
        payload[0] = (byte) language.length;
        System.arraycopy(language, 0, payload, 1, language.length);
        System.arraycopy(bytes, 0, payload, 1 + language.length, bytes.length);
        boolean success = false;
        Ndef ndef = Ndef.get(tag);
        if (ndef != null) {
            try {
                ndef.connect();
                // Replaces the tag's whole NDEF message with this one record, which has an empty
                // id.
                ndef.writeNdefMessage(new NdefMessage(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload)));
                ndef.close();
                success = true;
            } catch (IOException | FormatException e) {
                e.printStackTrace();
            }
        }
        // A tag without NDEF support, or a failed write, answers false.
        return "{\"isSuccess\":" + success + "}";
    }
}
