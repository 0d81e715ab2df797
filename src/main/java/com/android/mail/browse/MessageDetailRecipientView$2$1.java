/*
 * First entry of the recipient long-press menu: opens the compose screen addressed to the
 * recipient.
 */
package com.android.mail.browse;

import android.view.View;

import com.android.mail.R;
import com.android.mail.compose.ComposeActivity;

class MessageDetailRecipientView$2$1 implements View.OnClickListener {
    private MessageDetailRecipientView$2 parentMenu;

    MessageDetailRecipientView$2$1(MessageDetailRecipientView$2 o) {
        parentMenu = o;
    }

    @Override
    public void onClick(View v) {
        ComposeActivity.composeTo(parentMenu.recipientView.mContext, null, parentMenu.address);
        // The custom enter animation applies to the activity start just made, so this call must
        // follow composeTo.
        parentMenu.recipientView.activity.overridePendingTransition(R.anim.composesend_activity_enter_sys,
                R.anim.hold);
    }
}
