/*
 * Contact list screen for VIP contacts. The ContactListActivity hooks supply the flagVIP filter
 * and flag name, the screen labels, the recent-contact picker intent and the empty-list message.
 * When a contact is picked, it is refreshed and, unless its address is already a VIP, passed to
 * toggleVip; an existing VIP only gets a notice.
 */
package com.android.email.activity.setup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.email.R;
import com.android.mail.providers.Contact;
import com.android.mail.providers.SpecialContactsHelper;

public class VipListActivity extends ContactListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.vip_list_title));
        setAddLabel(getString(R.string.vip_list_add));
        setInListLabel(getString(R.string.vip_in_list));
    }

    @Override
    final String getQueryFilter() {
        return "flagVIP=1";
    }

    @Override
    final Intent getRecentContactIntent() {
        return new Intent(this, RecentContactActivity.class);
    }

    @Override
    final String getFlagName() {
        return "flagVIP";
    }

    @Override
    final String getEmptyMessage() {
        return getString(R.string.vip_contact_hint);
    }

    @Override
    final boolean isVipList() {
        return true;
    }

    @Override
    final void onContactSelected(Contact contact) {
        // updateContact runs before the VIP check, so the contact is refreshed even when only the
        // notice is shown.
        updateContact(contact);
        SpecialContactsHelper helper = SpecialContactsHelper.getInstance(mContext);
        if (helper.isVip(contact.address)) {
           Toast.makeText(mContext, getString(R.string.contact_has_been_vip), Toast.LENGTH_LONG).show();
           return;
        }
        helper.toggleVip(this, contact, null);
    }

}
