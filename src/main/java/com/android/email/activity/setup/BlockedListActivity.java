package com.android.email.activity.setup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.email.R;
import com.android.mail.providers.Contact;
import com.android.mail.providers.SpecialContactsHelper;

/**
 * A contact list limited to contacts whose blocked flag is set.
 */
public class BlockedListActivity extends ContactListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.blocked_list_title));
        setAddLabel(getString(R.string.blocked_list_add));
        setInListLabel(getString(R.string.blocked_in_list));
    }

    @Override
    final String getQueryFilter() {
        return "flagBlocked=1";
    }

    @Override
    final Intent getRecentContactIntent() {
        return new Intent(this, RecentContactActivity.class);
    }

    @Override
    final String getFlagName() {
        return "flagBlocked";
    }

    @Override
    final String getEmptyMessage() {
        return getString(R.string.blocked_contact_hint);
    }

    @Override
    final boolean isVipList() {
        return false;
    }

    @Override
    final void onContactSelected(Contact contact) {
        // As on the VIP list: a contact that is blocked already only gets a toast, as a toggle
        // would unblock it.
        updateContact(contact);
        SpecialContactsHelper helper = SpecialContactsHelper.getInstance(mContext);
        if (helper.isBlocked(contact.address)) {
            Toast.makeText(mContext, getString(R.string.contact_has_been_blocked), Toast.LENGTH_LONG).show();
            return;
        }
        helper.toggleBlocked(this, contact, null);
    }
}
