/*
 * Third entry of the recipient long-press menu: flips the recipient's VIP flag through the shared
 * helper.
 */
package com.android.mail.browse;

import android.view.View;

import com.android.mail.providers.Contact;
import com.android.mail.providers.SpecialContactsHelper;

class MessageDetailRecipientView$2$3 implements View.OnClickListener {
    private MessageDetailRecipientView$2 parentMenu;
    private SpecialContactsHelper helper;

    MessageDetailRecipientView$2$3(MessageDetailRecipientView$2 o, SpecialContactsHelper helper) {
        parentMenu = o;
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        // A fresh Contact is built from the menu's address and name; the view's
        // contactUpdateListener is passed on and is null if none was set.
        helper.toggleVip(parentMenu.recipientView.activity, new Contact(parentMenu.address,
                parentMenu.name), parentMenu.recipientView.contactUpdateListener);
    }
}
