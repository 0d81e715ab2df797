/*
 * Shows the sent filter strings as single-choice rows and checks the row whose index equals the
 * fragment's mSentFilterIndex.
 */
package com.android.mail.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/** Rows of the sent filter popup; the filter in force is checked. */
class ConversationListFragment$SentFilterAdapter extends ArrayAdapter<String> {
    private final ConversationListFragment fragment;

    ConversationListFragment$SentFilterAdapter(ConversationListFragment fragment, ArrayList<String> items) {
        // The fragment's activity is the context used to inflate rows, so create this only while
        // the fragment is attached.
        super(fragment.getActivity(), android.R.layout.simple_list_item_single_choice, items);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The platform single-choice layout has a CheckedTextView as its root, so this cast holds.
        // Setting the check on every bind keeps recycled rows correct.
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        view.setChecked(position == fragment.mSentFilterIndex);
        return view;
    }
}
