package com.android.mail.ui;

import android.view.View;
import android.widget.AdapterView;

/** A row of the search field popup: position n of search_selection_contents is scope n. */
class ConversationListFragment$19 implements AdapterView.OnItemClickListener {
    private final ConversationListFragment fragment;

    ConversationListFragment$19(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        fragment.setSelectedFolderPosition(position);
        ((android.widget.BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
        fragment.mController.setSearchScope(position);
        fragment.mPopupWindow.dismiss();
    }
}
