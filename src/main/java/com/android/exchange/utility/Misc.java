package com.android.exchange.utility;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Small helpers of the exchange code.
 */
public final class Misc {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private Misc() {
    }

    /** The byte as two upper-case hex digits. */
    public static String byteToHex(byte b) {
        return new String(new char[] {HEX[(b >> 4) & 0xF], HEX[b & 0xF]});
    }
}
