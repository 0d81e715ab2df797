/*
 * Runnable that ConversationHeaderView posts 500 ms after a calendar tap; it clears the header's
 * clickPending flag so calendar taps are accepted again.
 */
package com.android.mail.browse;

class ConversationHeaderView$1 implements Runnable {
    private ConversationHeaderView header;

    ConversationHeaderView$1(ConversationHeaderView conversationHeaderView) {
        this.header = conversationHeaderView;
    }

    @Override
    public void run() {
        header.clickPending = false;
    }
}
