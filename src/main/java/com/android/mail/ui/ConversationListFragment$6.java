package com.android.mail.ui;

import com.android.mail.browse.MergedAdapter;

/**
 * Sticky headers of the merged list: the top rows have none; below them the search adapter's
 * account headers apply, shifted by the number of top rows.
 */
class ConversationListFragment$6 implements StickyHeaderListView$HeaderIndexer {
    private final ConversationListFragment fragment;
    private final MergedAdapter.ListSpinnerAdapter topAdapter;

    ConversationListFragment$6(ConversationListFragment fragment, MergedAdapter.ListSpinnerAdapter topAdapter) {
        this.fragment = fragment;
        this.topAdapter = topAdapter;
    }

    @Override
    public int getItemCountForSection(int section) {
        return fragment.mServerSearchAdapter.getItemCountForSection(section - topAdapter.getCount());
    }

    @Override
    public int getSectionForPosition(int position) {
        int top = topAdapter.getCount();
        if (position < top) {
            return -1;
        }
        int section = fragment.mServerSearchAdapter.getSectionForPosition(position - top);
        return section < 0 ? -1 : section + top;
    }
}
