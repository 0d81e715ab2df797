package com.android.mail.browse;

/** A view of the conversation that lets go of its message when the container drops it. */
public interface ConversationContainer$DetachListener {
    void onDetach();
}
