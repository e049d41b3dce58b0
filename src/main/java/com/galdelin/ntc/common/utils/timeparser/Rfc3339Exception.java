/*
 * ParseException for RFC 3339 parsing; the one-argument constructor records error offset -1.
 */
package com.galdelin.ntc.common.utils.timeparser;

import java.text.ParseException;

public class Rfc3339Exception extends ParseException {

    Rfc3339Exception(String text, int pos) {
        super(text, pos);
    }

    Rfc3339Exception(String text) {
        super(text, -1);
    }

}
