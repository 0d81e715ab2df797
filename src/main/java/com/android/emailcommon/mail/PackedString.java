package com.android.emailcommon.mail;

import java.util.HashMap;
import java.util.Map;

/**
 * Several named values in one string, as a message's meeting info is stored: the entries are
 * separated by U+0001, and each entry's name from its value by U+0002.
 */
public class PackedString {
    private static final char ENTRY_DELIMITER = '\u0001';
    private static final char VALUE_DELIMITER = '\u0002';

    public final String packed;
    /** The parsed values, filled on demand. */
    public Map<String, String> values;

    public PackedString(String packed) {
        this.packed = packed;
    }

    /** An entry without a value delimiter has the value "". */
    public static Map<String, String> parseValues(String packed) {
        Map<String, String> values = new HashMap<>();
        int start = 0;
        while (start < packed.length()) {
            int end = packed.indexOf(ENTRY_DELIMITER, start);
            if (end < 0) {
                end = packed.length();
            }
            int split = packed.indexOf(VALUE_DELIMITER, start);
            if (split < 0 || split > end) {
                values.put(packed.substring(start, end), "");
            } else {
                values.put(packed.substring(start, split), packed.substring(split + 1, end));
            }
            start = end + 1;
        }
        return values;
    }
}
