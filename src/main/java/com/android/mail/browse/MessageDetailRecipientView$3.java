/*
 * Runnable that setMaxLines posts to the view's handler when the line limit is raised or removed.
 */
package com.android.mail.browse;

import android.widget.ScrollView;

class MessageDetailRecipientView$3 implements Runnable {
    private MessageDetailRecipientView recipientView;

    MessageDetailRecipientView$3(MessageDetailRecipientView view) {
        this.recipientView = view;
    }

    @Override
    public void run() {
        ScrollView parent = null;
        if (parent != null) {
            parent.smoothScrollTo(0, this.recipientView.getMeasuredHeight());
        }
    }
}
