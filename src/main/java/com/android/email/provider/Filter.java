/*
 * Strips reply and forward prefixes from a subject, ignoring case and full-width colons.
 * getInstance() lazily builds one shared instance holding the uppercased prefixes and the longest
 * prefix length, which bounds how far stripPrefixes() looks.
 */
package com.android.email.provider;

import android.text.TextUtils;

import java.util.HashSet;

public class Filter {
    private static final String[] prefixes = new String[]{"FW:", "FWD:", "RE:", "AutoReply:", "\u8f6c\u53d1:", "\u56de\u590d:", "\u7b54\u590d:", "\u81ea\u52a8\u56de\u590d:"};
    private static Filter instance = null;
    private int maxLength;
    private HashSet prefixSet = new HashSet();

    public final String stripPrefixes(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Grows a candidate prefix one character at a time. On a match it cuts the prefix, trims
        // the rest and resets i so scanning restarts at 1. For example "Re: Fwd: hi" matches "RE:"
        // at i=3, leaving "Fwd: hi", then matches "FWD:" at i=4, leaving "hi".
        for (int i = 1; i <= str.length() && i <= this.maxLength + 0; i++) {
            // Treat full-width colons like ASCII ones
            String replace = str.substring(0, i).toUpperCase().replace("\uff1a", ":");
            int length = replace.length();
            if (this.prefixSet.contains(replace)) {
                str = str.substring(length).trim();
                i = 0;
            }
        }
        return str.trim();
    }

    public static Filter getInstance() {
        if (instance == null) {
            instance = new Filter();
            String[] strArr = prefixes;
            for (String str : strArr) {
                Filter filter = instance;
                str = str.toUpperCase();
                int length = str.length();
                filter.prefixSet.add(str);
                if (length > filter.maxLength) {
                    filter.maxLength = length;
                }
            }
        }
        return instance;
    }
}
