/*
 * Switches the search to the tapped account. The popup row is marked selected and the controller
 * gets the account id. The query is then set again against that account, and the popup closes.
 */
package com.android.mail.ui;

import android.view.View;
import android.widget.AdapterView;

import com.android.mail.adapter.DrawerItem;

/** An account row of the search popup: the search runs in that account. */
class ConversationListFragment$18 implements AdapterView.OnItemClickListener {
    private final ConversationListFragment fragment;

    ConversationListFragment$18(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        DrawerItem item = (DrawerItem) parent.getItemAtPosition(position);
        ConversationListFragment.selectAccountPosition(fragment, position, false);
        fragment.mSearchSelectionAdapter.notifyDataSetChanged();
        fragment.mController.setSearchAccount(item.account.getAccountId());
        // The query text is read from mAccountNameView, so the search restarts with whatever that
        // view shows at tap time.
        fragment.mServerSearchAdapter.setSearchQuery(fragment.mAccountNameView.getText().toString());
        fragment.mPopupWindow.dismiss();
    }
}
