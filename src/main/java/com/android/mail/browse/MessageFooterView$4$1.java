/*
 * End action for the drag set up by MessageFooterView$4. It marks every bar in that runnable's
 * selectedBars and extraBars as selected again, without animation.
 */
package com.android.mail.browse;

import java.util.ArrayList;

class MessageFooterView$4$1 implements Runnable {
    @Override
    public void run() {
        for (MessageAttachmentBar bar : (ArrayList<MessageAttachmentBar>) owner.selectedBars) {
            bar.setSelectedWithoutAnimation(true);
        }

        for (MessageAttachmentBar bar : (ArrayList<MessageAttachmentBar>) owner.extraBars) {
            bar.setSelectedWithoutAnimation(true);
        }
    }

    private MessageFooterView$4 owner;

    MessageFooterView$4$1(MessageFooterView$4 messagefooterview$4) {
        this.owner = messagefooterview$4;
    }
}
