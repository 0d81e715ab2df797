package com.android.mail.ui;

/** Whether the next sync error is shown as a toast. */
public interface ConversationListFragment$ShowErrorToastListener {
    void setShowErrorToast(boolean show);
}
