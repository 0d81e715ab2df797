/*
 * Fourth entry of the recipient long-press menu: flips the recipient's blocked flag through the
 * shared helper.
 */
package com.android.mail.browse;

import android.view.View;

import com.android.mail.providers.Contact;
import com.android.mail.providers.SpecialContactsHelper;

class MessageDetailRecipientView$2$4 implements View.OnClickListener {
    private MessageDetailRecipientView$2 parentMenu;
    private SpecialContactsHelper helper;

    MessageDetailRecipientView$2$4(MessageDetailRecipientView$2 o, SpecialContactsHelper helper) {
        parentMenu = o;
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        // Unlike the VIP entry, no update listener is passed here.
        helper.toggleBlocked(parentMenu.recipientView.activity, new Contact(parentMenu.address,
                parentMenu.name), null);
    }
}
