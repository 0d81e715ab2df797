/*
 * For an account whose email address yields a domain, builds one JSON object per host, receiving
 * then sending. Each object holds that host's protocol, address, port, login requirement, flags,
 * the domain and an IMAP path prefix; JSON errors are only logged.
 */
package com.android.email.activity.setup;

import android.text.TextUtils;

import com.android.email.activity.UiUtilities;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.mail.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailAuthConfig {
    private static final String TAG = "EmailAuthConfig";

    public final void applyDomain(Account account) {
        final HostAuth inAuth = account.hostAuthRecv;
        final HostAuth outAuth = account.hostAuthSend;
        final String domain = UiUtilities.extractDomain(account.emailAddress);
        // When no domain can be extracted from the email address, neither host is processed.
        if (!TextUtils.isEmpty(domain)) {
            putAuthConfig(inAuth, domain);
            putAuthConfig(outAuth, domain);
        }
    }

    private static void putAuthConfig(HostAuth host, String domain) {
        String prefix = "";
        // The path prefix is used only for "imap" hosts; any other protocol, or an empty prefix,
        // gives an empty string.
        if (!TextUtils.isEmpty(host.protocol) && host.protocol.equals("imap")) {
            prefix = TextUtils.isEmpty(host.pathPrefix) ? "" : host.pathPrefix;
        }
        JSONObject arr = new JSONObject();
        try {
            arr.put("protocol", host.protocol);
            arr.put("address", host.address);
            arr.put("port", host.port);
            arr.put("domain", domain);
            arr.put("require_login", HostAuth.requiresLogin(host.flags));
            arr.put("imap_path_prefix", prefix);
            arr.put("flags", host.flags);
        } catch (JSONException e) {
            LogUtils.d(TAG, e, "");
        }
    }
}
