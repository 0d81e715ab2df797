/*
 * Value object that identifies a sync request by request key, account and mailbox id. Equality and
 * hashing cover all three fields, so equal requests collapse in hash-based collections.
 */
package com.android.email.provider;

import android.accounts.Account;

class EmailProvider$SyncRequestMessage {
    final String requestKey;
    final Account account;
    final long mailboxId;

    /**
     * The byte argument is ignored; this only forwards to the private constructor.
     */
    EmailProvider$SyncRequestMessage(EmailProvider emailProvider, String requestKey, Account account, long mailboxId, byte ignored) {
        this(emailProvider, requestKey, account, mailboxId);
    }

    private EmailProvider$SyncRequestMessage(EmailProvider emailProvider, String requestKey, Account account, long mailboxId) {
        this.requestKey = requestKey;
        this.account = account;
        this.mailboxId = mailboxId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        EmailProvider$SyncRequestMessage message = (EmailProvider$SyncRequestMessage) other;
        // All three fields must be non-null here and in hashCode, because both methods dereference
        // them.
        if (!this.account.equals(message.account)) {
            return false;
        }
        if (this.mailboxId != message.mailboxId) {
            return false;
        }
        return this.requestKey.equals(message.requestKey);
    }

    @Override
    public int hashCode() {
        // Multiplies by 31 between fields; the mailbox id is folded by XORing its high 32 bits
        // into its low ones.
        return (((this.requestKey.hashCode() * 31) + this.account.hashCode()) * 31) + ((int) ((this.mailboxId >>> 32) ^ this.mailboxId));
    }
}
