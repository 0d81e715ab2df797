package com.android.mail.browse;

/**
 * Told when the user confirms blocking, with whether the sender's mail is to be deleted.
 */
public interface BlockedDialog$OnBlockedListener {
    public void onBlocked(boolean deleteMessages);
}
