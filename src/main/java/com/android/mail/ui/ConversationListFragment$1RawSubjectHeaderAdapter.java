/*
 * Supplies at most one disabled row, placed above the list in a merged adapter, holding the
 * subject of the cursor's first conversation. getCount decides whether the row exists. getItem and
 * getView read the subject fresh from the cursor on each call.
 */
package com.android.mail.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.mail.browse.ConversationCursor;
import com.android.mail.browse.MergedAdapter;

/**
 * The top row of a thread's message list: the thread's subject, as its first message has it. Other
 * lists have no such row.
 */
class ConversationListFragment$1RawSubjectHeaderAdapter extends BaseAdapter implements MergedAdapter.ListSpinnerAdapter {
    private final ConversationListFragment fragment;

    ConversationListFragment$1RawSubjectHeaderAdapter(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        ConversationCursor cursor = fragment.getConversationCursor();
        // The row exists only for the fragment tagged tag-conversation-message-list, and only
        // while its cursor is present, open and non-empty.
        return TextUtils.equals(fragment.getTag(), "tag-conversation-message-list") && cursor != null
                && !cursor.isClosed() && cursor.getCount() > 0 ? 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        ConversationCursor cursor = fragment.getConversationCursor();
        // moveToFirst changes the position of the fragment's shared cursor, which other readers of
        // that cursor will see.
        return cursor.moveToFirst() ? cursor.getConversation().subject : null;
    }

    @Override
    public long getItemId(int position) {
        // -1 gives the row no stable id of its own.
        return -1L;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the list offers one; otherwise it inflates the platform's
        // one-line layout, whose root is a TextView, so the cast holds.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText((String) getItem(position));
        return view;
    }
}
