/*
 * Second entry of the recipient long-press menu: copies the recipient's address to the clipboard
 * as plain text and confirms with a short toast.
 */
package com.android.mail.browse;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.android.mail.R;

class MessageDetailRecipientView$2$2 implements View.OnClickListener {
    private MessageDetailRecipientView$2 parentMenu;

    MessageDetailRecipientView$2$2(MessageDetailRecipientView$2 o) {
        parentMenu = o;
    }

    @Override
    public void onClick(View v) {
        ClipboardManager cm = (ClipboardManager) parentMenu.recipientView.mContext
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The first argument is only the clip's user-visible label; the clip's text is the bare
        // address, without the display name.
        ClipData clip = ClipData.newPlainText("email address", parentMenu.address);
        cm.setPrimaryClip(clip);
        Toast.makeText(
                parentMenu.recipientView.mContext,
                parentMenu.recipientView.mContext.getResources().getString(
                        R.string.copy_address_toast), Toast.LENGTH_SHORT).show();
    }
}
