/*
 * Applies the user's choice from a ContactExistDialog raised when blocking a VIP sender. It sets
 * both flags in the helper's shared cache under the class lock. It then writes the Contact row and
 * the flags of that sender's messages through update tasks, may delete those messages, notifies
 * the listener and may show a toast.
 */
package com.android.mail.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.widget.Toast;

import com.android.email.activity.setup.ContactExistDialog$OnContactAddListener;
import com.android.emailcommon.provider.EmailContent$Contact;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.mail.R;
import com.android.mail.utils.ContentProviderTask$UpdateTask;

class SpecialContactsHelper$OnBlockedAddListener implements ContactExistDialog$OnContactAddListener {

    private SpecialContactsHelper helper;

    private  SpecialContactsHelper$OnContactUpdateListener listener;

    public SpecialContactsHelper$OnBlockedAddListener(SpecialContactsHelper helper, SpecialContactsHelper$OnContactUpdateListener listener) {
        this.helper = helper;
        this.listener = listener;
    }
    @Override
    public final void onContactAdd(boolean vip, boolean blocked, Contact contact, boolean complied) {
        // The stored states are the inverse of the dialog's flags.
        synchronized (SpecialContactsHelper.class) {
            // The class lock is the one setVip, setBlocked and the cache reload take, so this edit
            // cannot interleave with them.
            String s = contact.address;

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
        // flagBlocked is derived from vip alone, as the complement of flagVIP, so the row always
        // ends with exactly one of the two set.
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

        // The same pair goes onto every message whose fromList holds the address, using the
        // pattern from fromAddress.
        updatetask1.update(contentResolver1, EmailContent$Message.MESSAGES_URI, contentvalues1, SpecialContactsHelper.FROM_ADDRESS,
                SpecialContactsHelper.fromAddress(contact.address));
        // When complied is true, every message from the address is deleted.
        if (complied)
        {
            helper.deleteMessages(contact);
        }

        if (listener != null)
        {
            listener.onContactUpdated();
        }

        if (!blocked)
        {
            // The toast follows the dialog's blocked flag, which the cache stores inverted; with
            // blocked false, the cache marks the sender blocked.
            Toast.makeText(helper.mContext, helper.mContext.getString(R.string.message_view_blocked_toast), Toast.LENGTH_SHORT).show();
        }
    }
}
