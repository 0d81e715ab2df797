/*
 * Applies the user's choice from a ContactExistDialog raised when making a blocked sender a VIP.
 * It rewrites both flags in the helper's shared cache under the class lock, updates the Contact
 * row and the flags on that sender's messages, then notifies the listener. Unlike the blocking
 * path, it deletes nothing and shows no toast.
 */
package com.android.mail.providers;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.android.email.activity.setup.ContactExistDialog$OnContactAddListener;
import com.android.emailcommon.provider.EmailContent$Contact;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.mail.utils.ContentProviderTask$UpdateTask;

class SpecialContactsHelper$OnVipAddListener implements ContactExistDialog$OnContactAddListener {

    private SpecialContactsHelper helper;

    private  SpecialContactsHelper$OnContactUpdateListener listener;

    public SpecialContactsHelper$OnVipAddListener(SpecialContactsHelper helper, SpecialContactsHelper$OnContactUpdateListener listener) {
        this.helper = helper;
        this.listener = listener;
    }
    @Override
    public final void onContactAdd(boolean vip, boolean blocked, Contact contact, boolean complied) {
        // The stored states are the inverse of the dialog's flags.
        synchronized (SpecialContactsHelper.class) {
            String s = contact.address;

            // containsAddress lowercases its argument while get and put use the address as given,
            // so both find the same entry only for a lowercase address.
            if (helper.containsAddress(s))
            {
                ((Contact) helper.contacts.get(s)).vip = !vip;
                ((Contact) helper.contacts.get(s)).blocked = !blocked;

            } else
            {
                helper.contacts.put(s, new Contact(s, contact.name, !vip, !blocked));
            }
        }

        final ContentResolver contentResolver = helper.mContext.getContentResolver();
        ContentValues contentvalues = new ContentValues();

        contentvalues.put("address", contact.address);
        contentvalues.put("displayName", contact.name);
        contentvalues.put("flagVIP", Integer.valueOf(!vip ? 1 : 0));
        // flagBlocked is written as the complement of flagVIP, both taken from vip, so the row
        // gets exactly one of the two flags.
        contentvalues.put("flagBlocked", Integer.valueOf(!vip ? 0 : 1));

        ContentProviderTask$UpdateTask updatetask = new ContentProviderTask$UpdateTask();

        updatetask.update(contentResolver, EmailContent$Contact.CONTENT_URI, contentvalues, "address=?", new String[] {
            contact.address
        });
        final ContentResolver contentResolver1 = helper.mContext.getContentResolver();
        ContentValues contentvalues1 = new ContentValues();

        contentvalues1.put("flagVIP", Integer.valueOf(!vip ? 1 : 0));
        contentvalues1.put("flagBlocked", Integer.valueOf(!vip ? 0 : 1));
        ContentProviderTask$UpdateTask updatetask1 = new ContentProviderTask$UpdateTask();

        // Message rows get the same pair, matched by sender through FROM_ADDRESS and fromAddress.
        updatetask1.update(contentResolver1, EmailContent$Message.MESSAGES_URI, contentvalues1, SpecialContactsHelper.FROM_ADDRESS,
                SpecialContactsHelper.fromAddress(contact.address));

        if (listener != null)
        {
            listener.onContactUpdated();
        }
    }
}
