package com.android.mail.providers;

/**
 * Invoked on ContactsHelper's worker thread after each reload.
 */
public interface ContactsHelper$OnContactUpdateListener {

    /**
     * Callback to notify the listener of updated contact data.
     */
    void onContactsChanged();
}
