package com.android.mail.utils;

import java.util.regex.Pattern;

/**
 * Recognizes veiled addresses: stand-in addresses that hide the sender's real one, given as a
 * regular expression. Without one nothing is veiled.
 */
public final class VeiledAddressMatcher {
    private final Pattern pattern;

    public VeiledAddressMatcher(String regex) {
        pattern = regex == null || regex.isEmpty() ? null : Pattern.compile(regex);
    }

    public boolean isVeiledAddress(String address) {
        return pattern != null && address != null && pattern.matcher(address).matches();
    }
}
