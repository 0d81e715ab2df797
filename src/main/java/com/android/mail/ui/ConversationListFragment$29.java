/*
 * Applies the tapped sent filter row through the fragment's handler. The popup list is then
 * redrawn to reflect the new choice, and the popup closes.
 */
package com.android.mail.ui;

import android.view.View;
import android.widget.AdapterView;

/** A row of the sent filter popup picks the filter mode. */
class ConversationListFragment$29 implements AdapterView.OnItemClickListener {
    private final ConversationListFragment fragment;

    ConversationListFragment$29(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ConversationListFragment.onSentFilterItemClick(fragment, position);
        fragment.mSentFilterAdapter.notifyDataSetChanged();
        fragment.mPopupWindow.dismiss();
    }
}
