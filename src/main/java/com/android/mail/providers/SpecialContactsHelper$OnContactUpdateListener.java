package com.android.mail.providers;

/**
 * Notified when a contact's VIP or blocked state has been updated.
 */
public interface SpecialContactsHelper$OnContactUpdateListener {
    /**
     * Called after the cache has changed and the database updates have been issued. Callers skip a
     * null listener.
     */
    public void onContactUpdated();
}
