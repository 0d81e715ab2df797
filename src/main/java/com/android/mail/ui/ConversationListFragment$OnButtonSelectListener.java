package com.android.mail.ui;

/** Told when a bar button is tapped, so an open swipe menu can close. */
public interface ConversationListFragment$OnButtonSelectListener {
    void onSelectionReset();
}
