package com.android.email.service;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import com.android.email.R;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.service.EmailServiceProxy;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * The mail protocols the app offers (res/xml/services.xml) and the system accounts of its
 * accounts.
 */
public class EmailServiceUtils {
    /** The protocol's service info, or null for a protocol the app does not offer. */
    public static EmailServiceUtils$EmailServiceInfo getServiceInfo(Context context, String protocol) {
        XmlResourceParser parser = context.getResources().getXml(R.xml.services);
        try {
            for (int event = parser.next(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG && "service".equals(parser.getName())
                        && parser.getAttributeValue(null, "protocol").equals(protocol)) {
                    EmailServiceUtils$EmailServiceInfo info = new EmailServiceUtils$EmailServiceInfo();
                    info.protocol = protocol;
                    info.accountType = parser.getAttributeValue(null, "accountType");
                    info.hostPrefix = parser.getAttributeValue(null, "hostPrefix");
                    info.port = parser.getAttributeIntValue(null, "port", 0);
                    info.portSsl = parser.getAttributeIntValue(null, "portSsl", 0);
                    info.defaultSsl = parser.getAttributeBooleanValue(null, "defaultSsl", false);
                    info.usesSmtp = parser.getAttributeBooleanValue(null, "usesSmtp", false);
                    info.usesAutodiscover = parser.getAttributeBooleanValue(null, "usesAutodiscover", false);
                    info.usesSyncAdapter = parser.getAttributeBooleanValue(null, "usesSyncAdapter", false);
                    info.usesCalendarSync = parser.getAttributeBooleanValue(null, "usesCalendarSync", false);
                    info.syncCalendar = parser.getAttributeBooleanValue(null, "syncCalendar", false);
                    info.syncContacts = parser.getAttributeBooleanValue(null, "syncContacts", false);
                    info.offerAttachmentPreload =
                            parser.getAttributeBooleanValue(null, "offerAttachmentPreload", false);
                    info.offerLookback = parser.getAttributeBooleanValue(null, "offerLookback", false);
                    info.offerSecurityPolicy =
                            parser.getAttributeBooleanValue(null, "offerSecurityPolicy", false);
                    info.offerTls = parser.getAttributeBooleanValue(null, "offerTls", false);
                    info.offerPrefix = parser.getAttributeBooleanValue(null, "offerPrefix", false);
                    info.offerCerts = parser.getAttributeBooleanValue(null, "offerCerts", false);
                    return info;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            return null;
        } finally {
            parser.close();
        }
        return null;
    }

    /**
     * Adds the system account of the app's account through the account manager, which asks the
     * app's authenticator (AuthenticatorService); the callback hears how it went. The app syncs
     * no calendar or contacts, so the authenticator is not told of those two choices.
     */
    public static void setupAccountManagerAccount(Context context, Account account, boolean email,
            boolean calendar, boolean contacts, AccountManagerCallback<Bundle> callback) {
        EmailServiceUtils$EmailServiceInfo info =
                getServiceInfo(context, account.getOrCreateHostAuthRecv(context).protocol);
        Bundle options = new Bundle();
        options.putString(AuthenticatorService.OPTIONS_USERNAME, account.emailAddress);
        options.putString(AuthenticatorService.OPTIONS_PASSWORD, account.hostAuthRecv.password);
        options.putBoolean(AuthenticatorService.OPTIONS_EMAIL_SYNC_ENABLED, email);
        AccountManager.get(context).addAccount(info.accountType, null, null, options, null,
                callback, null);
    }

    /**
     * Starts the protocol's background service. IMAP and POP3 have none of their own: the
     * provider syncs their folders and sends their mail.
     */
    public static void startService(Context context, String protocol) {
    }

    /** Whether the app offers Exchange (protocol "eas") accounts. */
    public static boolean isExchangeAvailable(Context context) {
        return getServiceInfo(context, "eas") != null;
    }

    public static EmailServiceProxy getServiceForAccount(Context context, long accountId) {
        return new EmailServiceProxy(context);
    }
}
