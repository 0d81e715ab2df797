/*
 * Adapts a list of DrawerItem rows for a search popup. The row whose position equals the
 * fragment's selected account or folder position, as chosen by which, is marked.
 */
package com.android.mail.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.mail.adapter.DrawerItem;

import java.util.List;

/**
 * Rows of a search popup: which 0 lists the accounts, 1 the fields to search. The selected row
 * carries the check mark.
 */
class ConversationListFragment$SearchSelectionAdapter extends BaseAdapter {
    private final ConversationListFragment fragment;
    private final List items;
    private final int which;

    ConversationListFragment$SearchSelectionAdapter(ConversationListFragment fragment, List items, int which) {
        this.fragment = fragment;
        this.items = items;
        this.which = which;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids stay stable only while the list does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every item must be a DrawerItem, or this cast fails.
        DrawerItem item = (DrawerItem) items.get(position);
        // The check flag is set again on every bind, so a recycled row does not keep an old mark.
        // For example, with which 0 and mSelectedAccountPosition 2, only row 2 is checked. Any
        // value of which other than 0 reads the folder position.
        item.showCheck = position == (which == 0 ? fragment.mSelectedAccountPosition
                : fragment.mSelectedFolderPosition);
        return item.getView(convertView, parent);
    }
}
