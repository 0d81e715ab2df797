/*
 * Handles taps on the search contact's three option views. The first two flip the contact's VIP or
 * blocked flag, reading the current flag by the contact's address. Any other id opens the
 * platform's insert-contact screen, unless ContactsHelper already has that address. In every case
 * the fragment then refreshes its contact buttons to show the new state.
 */
package com.android.mail.ui;

import android.view.View;

import com.android.mail.R;
import com.android.mail.providers.Contact;
import com.android.mail.providers.ContactsHelper;
import com.android.mail.providers.SpecialContactsHelper;

/** A contact's list: its three options toggle VIP, toggle blocked and add the contact. */
class ConversationListFragment$14 implements View.OnClickListener {
    private final ConversationListFragment fragment;

    ConversationListFragment$14(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Contact contact = fragment.mController.getSearchContact();
        SpecialContactsHelper helper = SpecialContactsHelper.getInstance(fragment.getActivity());
        switch (view.getId()) {
            case R.id.search_option_one:
                helper.setVip(contact, !helper.isVip(contact.address));
                break;
            case R.id.search_option_two:
                helper.setBlocked(contact, !helper.isBlocked(contact.address));
                break;
            // Every id other than the first two lands here, so any new view given this listener
            // would also start an insert.
            default:
                if (!ContactsHelper.getInstance(fragment.getActivity()).hasContact(contact.address)) {
                    fragment.startActivity(ConversationListFragment.createInsertContactIntent(contact.address));
                }
                break;
        }
        fragment.updateContactButtons();
    }
}
