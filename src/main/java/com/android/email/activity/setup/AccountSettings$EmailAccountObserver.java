package com.android.email.activity.setup;

/**
 * A screen of AccountSettings that shows one account; the activity keeps it in accountObservers
 * while it is attached.
 */
public interface AccountSettings$EmailAccountObserver {
}
