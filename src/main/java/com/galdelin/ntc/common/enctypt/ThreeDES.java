package com.galdelin.ntc.common.enctypt;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede/ECB/PKCS5Padding) as the server takes passwords.
 */
public class ThreeDES {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** The data encrypted with the key, as Base64 (no line breaks). */
    public String encryptThreeDESECB(String data, String key) throws Exception {
        // DESede needs 24 key bytes: the key's UTF-8 bytes, cut at 24 or padded with zero bytes.
        byte[] keyBytes = new byte[24];
        // A null key or null data throws a NullPointerException here or below.
        byte[] given = key.getBytes(UTF_8);
        System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, 24));
        // Same data and key always give the same output. PKCS5 padding always adds bytes: 8 input
        // bytes encrypt to 16.
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
        // NO_WRAP keeps the Base64 on one line, with no line breaks inside a request field.
        return Base64.encodeToString(cipher.doFinal(data.getBytes(UTF_8)), Base64.NO_WRAP);
    }
}
