/*
 * Reads every message of a draft thread in the background, keeps the one with the largest date,
 * and on the main thread hands it to the conversation updater to open. The fragment's fetching
 * state is cleared whether or not a draft was found.
 */
package com.android.mail.ui;

import android.database.Cursor;
import android.os.AsyncTask;

import com.android.mail.providers.Conversation;
import com.android.mail.providers.UIProvider;

/**
 * A draft thread tapped: its messages are read off the main thread and the newest one opens in
 * the composer.
 */
class ConversationListFragment$24 extends AsyncTask<Void, Void, Conversation> {
    private final ConversationListFragment fragment;
    private final Conversation conversation;

    ConversationListFragment$24(ConversationListFragment fragment, Conversation conversation) {
        this.fragment = fragment;
        this.conversation = conversation;
    }

    @Override
    protected Conversation doInBackground(Void... params) {
        // A null cursor skips the loop, so the result is null and nothing opens.
        Cursor cursor = fragment.getActivity().getContentResolver().query(conversation.threadUri,
                UIProvider.CONVERSATION_PROJECTION, null, null, null);
        Conversation newest = null;
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    Conversation draft = new Conversation(cursor);
                    // Strict greater-than keeps the first of equal dates; for example dates 5, 9,
                    // 9 keep the first row dated 9.
                    if (newest == null || draft.date > newest.date) {
                        newest = draft;
                    }
                }
            } finally {
                // finally closes the cursor even when building a Conversation throws.
                cursor.close();
            }
        }
        return newest;
    }

    @Override
    protected void onPostExecute(Conversation draft) {
        // isAdded skips the open if the fragment was detached while the query ran.
        if (draft != null && fragment.isAdded()) {
            fragment.mConversationUpdater.showConversation(draft, true);
        }
        // Runs even when nothing opened, so the fetching state is cleared after every completed
        // task.
        ConversationListFragment.clearFetchingConversation(fragment, false);
    }
}
