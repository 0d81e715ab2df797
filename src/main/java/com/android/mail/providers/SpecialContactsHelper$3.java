/*
 * Runs on an AsyncTask worker thread to mark a list of contacts either VIP or blocked in one pass.
 * For each contact it sets the flag in the helper's cache and on that sender's messages, then
 * writes all the contacts to the Contact table with a single bulk insert.
 */
package com.android.mail.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.AsyncTask;

import com.android.emailcommon.provider.EmailContent$Contact;

import java.util.List;

/**
 * Updates contacts in background.
 */
public class SpecialContactsHelper$3 extends AsyncTask {

    private SpecialContactsHelper helper;

    private List contacts;
    private String flag;

    public SpecialContactsHelper$3(SpecialContactsHelper helper, List contacts, String flag) {
        this.helper = helper;
        this.contacts = contacts;
        this.flag = flag;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return updateContacts();
    }

    private Void updateContacts() {
        ContentResolver resolver = helper.mContext.getContentResolver();
        ContentValues[] values = new ContentValues[contacts.size()];

        for (int i = 0; i < contacts.size(); i++) {
            // Only the exact string flagVIP takes the VIP path; any other flag takes the blocked
            // path, and the flag is also the column set to 1 in each row.
            if (flag.equals("flagVIP")) {
                helper.setVip((Contact) contacts.get(i), true);
                helper.updateVipMessages((Contact) contacts.get(i), true);
            } else {
                helper.setBlocked((Contact) contacts.get(i), true);
                helper.updateBlockedMessages((Contact) contacts.get(i), true);
            }
            values[i] = new ContentValues();
            values[i].put("address", ((Contact) contacts.get(i)).address.toLowerCase());
            values[i].put("displayName", ((Contact) contacts.get(i)).name);
            values[i].put(flag, 1);
        }

        resolver.bulkInsert(EmailContent$Contact.CONTENT_URI, values);

        return null;
    }
}
