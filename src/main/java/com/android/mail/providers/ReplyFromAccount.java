/*
 * ReplyFromAccount holds one sender identity: an address and name, optional reply-to, default and
 * custom flags, and the account that owns it. serialize and deserialize round-trip every field
 * except the Account object, which the caller must supply again on the way back in.
 * matchesAccountOrCustomFrom checks whether an address belongs to the account itself or to one of
 * its custom senders.
 */
package com.android.mail.providers;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * An address mail can be sent from, with the account that sends it.
 */
public class ReplyFromAccount {
    public final Account account;
    public final Uri baseAccountUri;
    public final String address;
    public final String name;
    public final String replyTo;
    public final boolean isDefault;
    public final boolean isCustom;

    public ReplyFromAccount(Account account, Uri baseAccountUri, String address, String name,
            String replyTo, boolean isDefault, boolean isCustom) {
        this.account = account;
        this.baseAccountUri = baseAccountUri;
        this.address = address;
        this.name = name;
        this.replyTo = replyTo;
        this.isDefault = isDefault;
        this.isCustom = isCustom;
    }

    /**
     * The account itself is not written; only baseAccountUri identifies it. In Android's
     * JSONObject a null name or replyTo removes the key, and deserialize's optString then restores
     * null.
     */
    public JSONObject serialize() {
        JSONObject json = new JSONObject();
        try {
            json.put("baseAccountUri", baseAccountUri.toString());
            json.put("address", address);
            json.put("name", name);
            json.put("replyTo", replyTo);
            json.put("isDefault", isDefault);
            json.put("isCustom", isCustom);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /**
     * The sender saved by serialize, for the given account, or null for bad JSON.
     */
    public static ReplyFromAccount deserialize(Account account, String serialized) {
        // A missing baseAccountUri or address throws JSONException and so yields null. Missing
        // isDefault or isCustom read as false, and missing name or replyTo as null.
        try {
            JSONObject json = new JSONObject(serialized);
            return new ReplyFromAccount(account, Uri.parse(json.getString("baseAccountUri")),
                    json.getString("address"), json.optString("name", null),
                    json.optString("replyTo", null), json.optBoolean("isDefault"),
                    json.optBoolean("isCustom"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Whether the address is the account's own or one of its custom senders'.
     */
    public static boolean matchesAccountOrCustomFrom(Account account, String address,
            List<ReplyFromAccount> replyFroms) {
        // TextUtils.equals is an exact, case sensitive match that treats two nulls as equal.
        if (TextUtils.equals(account.emailAddress, address)) {
            return true;
        }
        // Entries that are not custom are skipped even when their address matches, so only custom
        // senders extend the check.
        for (ReplyFromAccount from : replyFroms) {
            if (from.isCustom && TextUtils.equals(from.address, address)) {
                return true;
            }
        }
        return false;
    }
}
