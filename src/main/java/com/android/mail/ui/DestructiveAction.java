package com.android.mail.ui;

/**
 * A change that removes conversations from the list, run once their rows have gone.
 */
public interface DestructiveAction {
    void performAction();
}
