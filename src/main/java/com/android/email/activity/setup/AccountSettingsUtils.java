package com.android.email.activity.setup;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.android.email.R;
import com.android.emailcommon.VendorPolicyLoader$Provider;
import com.android.emailcommon.provider.Account;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Account setup helpers: saving an account, server names, and the mail provider of a domain.
 */
public class AccountSettingsUtils {
    /** Prefixes that a mail server's name usually starts with. */
    private static final String[] SERVER_PREFIXES = {"imap", "pop3", "pop", "smtp", "mail"};

    /**
     * Saves the account with its HostAuths: inserts those not saved yet, updates the others.
     */
    public static void commitSettings(Context context, Account account) {
        account.save(context);
    }

    /**
     * The name of another server of the same mail domain: the server's known prefix (or none)
     * replaced by the incoming prefix when one is given, else by the outgoing one. For example,
     * ("imap.example.com", null, "smtp") gives "smtp.example.com".
     */
    public static String inferServerName(Context context, String server, String incoming,
            String outgoing) {
        String domain = server;
        for (String prefix : SERVER_PREFIXES) {
            if (server.regionMatches(true, 0, prefix + ".", 0, prefix.length() + 1)) {
                domain = server.substring(prefix.length() + 1);
                break;
            }
        }
        return (incoming != null ? incoming : outgoing) + "." + domain;
    }

    /**
     * The mail provider that serves a domain, from res/xml/providers.xml, or null for a domain
     * none serves. The domain is matched without regard to case.
     */
    public static VendorPolicyLoader$Provider getProvider(Context context, String domain) {
        XmlResourceParser parser = context.getResources().getXml(R.xml.providers);
        try {
            for (int event = parser.next(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG && "provider".equals(parser.getName())
                        && domain.equalsIgnoreCase(parser.getAttributeValue(null, "domain"))) {
                    VendorPolicyLoader$Provider provider = new VendorPolicyLoader$Provider();
                    provider.tag = context.getString(parser.getAttributeResourceValue(null, "tag", 0));
                    return provider;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            return null;
        } finally {
            parser.close();
        }
        return null;
    }
}
