package com.android.mail.providers;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

/**
 * One mail address with its display name, as found in a header such as
 * "Ann Lee &lt;ann@example.com&gt;, bob@example.com".
 */
public class Address {
    public String mAddress;
    public String mName;

    public Address(String name, String address) {
        mName = name;
        mAddress = address;
    }

    /**
     * The name, or the address when there is no name.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(mName) ? mAddress : mName;
    }

    /**
     * The addresses of a comma separated list; those without an address are left out.
     */
    public static Address[] parse(String addressList) {
        if (TextUtils.isEmpty(addressList)) {
            return new Address[0];
        }
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(addressList);
        Address[] addresses = new Address[tokens.length];
        int count = 0;
        for (Rfc822Token token : tokens) {
            if (!TextUtils.isEmpty(token.getAddress())) {
                addresses[count++] = new Address(token.getName(), token.getAddress());
            }
        }
        Address[] result = new Address[count];
        System.arraycopy(addresses, 0, result, 0, count);
        return result;
    }

    /**
     * The first address of the text, or the text itself as an address when it holds none.
     */
    public static Address getEmailAddress(String text) {
        Address[] addresses = parse(text);
        return addresses.length > 0 ? addresses[0] : new Address(null, text);
    }
}
