package com.android.email.activity.setup;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.android.email.R;
import com.android.emailcommon.VendorPolicyLoader$Provider;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Account setup helpers. Only the provider lookup that the account rows need is here so far.
 */
public class AccountSettingsUtils {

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
