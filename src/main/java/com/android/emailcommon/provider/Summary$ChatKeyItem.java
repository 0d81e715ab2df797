/*
 * Pairs a mailbox key with a chat key; both stay -1 until the constructor sets them.
 */
package com.android.emailcommon.provider;

class Summary$ChatKeyItem {
    public long mailboxKey = -1;
    public int chatKey = -1;

    public Summary$ChatKeyItem(long mailboxKey, int chatKey) {
        this.mailboxKey = mailboxKey;
        this.chatKey = chatKey;
    }
}
