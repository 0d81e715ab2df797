/*
 * Appends a percent-encoded form of a string to a builder, copying ASCII letters, digits,
 * subclass-retained characters and existing escapes, and encoding each run of other characters as
 * UTF-8 bytes.
 */
package com.android.exchange.utility;

import java.nio.charset.Charset;

public abstract class UriCodec {
    public abstract boolean isRetained(char c);

    public final void appendPartiallyEncoded(StringBuilder builder, String oRaw) {
        Charset charset = Misc.UTF_8;
        if (oRaw == null) {
            throw new NullPointerException();
        }
        // Start of the pending run of characters to encode, or -1 when none; encoding a whole run
        // keeps surrogate pairs together so they become valid UTF-8.
        int iLastEncodedPos = -1;
        for (int i = 0; i < oRaw.length(); i++) {
            char c = oRaw.charAt(i);
            if (((c >= 'a' && c <= 'z') || ((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))) || isRetained(c) || c == '%') {
                if (iLastEncodedPos != -1) {
                    appendEncodedBytes(builder, oRaw.substring(iLastEncodedPos, i), charset);
                    iLastEncodedPos = -1;
                }
                if (c == '%') {
                    // A '%' is taken as an existing escape and copied with its next two
                    // characters; with fewer than two left, append throws.
                    builder.append(oRaw, i, i + 3);
                    i += 2;
                } else if (c == ' ') {
                    // Reached only when a subclass retains space.
                    builder.append('+');
                } else {
                    builder.append(c);
                }
            } else if (iLastEncodedPos == -1) {
                iLastEncodedPos = i;
            }
        }
        if (iLastEncodedPos != -1) {
            appendEncodedBytes(builder, oRaw.substring(iLastEncodedPos, oRaw.length()), charset);
        }
    }

    private static void appendEncodedBytes(StringBuilder builder, String toEncode, Charset charset) {
        for (byte b : toEncode.getBytes(charset)) {
            builder.append('%');
            builder.append(Misc.byteToHex(b));
        }
    }
}
