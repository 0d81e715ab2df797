/*
 * Long-press handler for a recipient chip: builds and shows a four-entry menu dialog whose titles
 * and click listeners are paired by position. The nested listener classes read the view, name and
 * address fields kept here.
 */
package com.android.mail.browse;

import android.view.View;

import com.android.mail.R;
import com.android.mail.providers.SpecialContactsHelper;

import java.util.ArrayList;

import support.mitara.app.MenuDialog;
import support.mitara.app.MenuDialogListAdapter;

class MessageDetailRecipientView$2 implements View.OnLongClickListener {
    final MessageDetailRecipientView recipientView;
    final String name;
    final String address;

    MessageDetailRecipientView$2(MessageDetailRecipientView view, String name,
            String address) {
        this.recipientView = view;
        this.name = name;
        this.address = address;
    }

    @Override
    public boolean onLongClick(View v) {
        MenuDialog menuDialog = new MenuDialog(recipientView.activity);
        // Titles with the address alone when there is no name, otherwise the name above the
        // address.
        menuDialog.setTitle(android.text.TextUtils.isEmpty(name) ? address : name + "\n" + address);
        ArrayList<String> menuTitles = new ArrayList<String>();
        menuTitles.add(recipientView.getResources().getString(R.string.action_compose));
        menuTitles.add(recipientView.getResources().getString(R.string.copy_address));
        SpecialContactsHelper helper = SpecialContactsHelper.getInstance(recipientView.mContext);
        // VIP and blocked states are read once when the menu opens, so the add or cancel wording
        // reflects that moment.
        boolean vip = helper.isVip(address);
        boolean blocked = helper.isBlocked(address);
        menuTitles.add(recipientView.getResources().getString(
                vip ? R.string.cancel_vip : R.string.add_vip));
        menuTitles.add(recipientView.getResources().getString(
                blocked ? R.string.cancel_block : R.string.add_block));
        // Order must match menuTitles: compose, copy, VIP, block, since the adapter pairs titles
        // and listeners by index.
        ArrayList<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
        listeners.add(new MessageDetailRecipientView$2$1(this));
        listeners.add(new MessageDetailRecipientView$2$2(this));
        listeners.add(new MessageDetailRecipientView$2$3(this, helper));
        listeners.add(new MessageDetailRecipientView$2$4(this, helper));
        menuDialog.setListAdapter(new MenuDialogListAdapter(recipientView.activity, menuTitles,
                listeners));
        menuDialog.show();
        // Returning true consumes the long press, so the chip's tap handler does not also run.
        return true;
    }
}
