package com.android.emailcommon;

/**
 * A mail provider entry, found by an address's domain.
 */
public class VendorPolicyLoader$Provider {
    /** Names the provider; the drawer picks the account icon from it. */
    public String tag;
}
