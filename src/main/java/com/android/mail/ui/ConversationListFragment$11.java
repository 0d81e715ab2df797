package com.android.mail.ui;

import android.view.View;

import com.android.mail.compose.ComposeActivity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Taps on the list's bars. Top bar: Folders (left) opens the folder list, Edit (right) starts
 * selecting, Compose writes a new message, Back (third) leaves a thread's message list or a contact's list, Cancel ends
 * selecting. Bottom bar: Refresh, Empty folder and Search; while selecting, read/unread,
 * star/unstar, delete and move. Search bar: the field and its icon open the search; its Cancel and
 * the mask over the list close it; the sent filter, account and field switches open their popups.
 */
class ConversationListFragment$11 implements View.OnClickListener {
    private final ConversationListFragment fragment;

    ConversationListFragment$11(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.notifyButtonSelect();
        Collection selection = new ArrayList(fragment.mSelectionSet.values());
        if (view == fragment.mLeftActionButton) {
            FolderListFragment.showDialog(fragment.getParentFragment());
        } else if (view == fragment.mRightActionButton) {
            fragment.setSelectionMode(true, false);
        } else if (view == fragment.mComposeButton) {
            ComposeActivity.compose(fragment.getActivity(), fragment.mAccount);
        } else if (view == fragment.mThirdActionButton) {
            fragment.getActivity().onBackPressed();
        } else if (view == fragment.mCancelButton) {
            fragment.setSelectionMode(false, false);
        } else if (view == fragment.mSearchEditText || view == fragment.mSearchIconView
                || view == fragment.mNavButtonThree) {
            ConversationListFragment.openSearchAnimated(fragment, 300);
        } else if (view == fragment.mSearchClearView || view == fragment.mSearchCloseView) {
            fragment.closeSearch(false);
        } else if (view == fragment.mSentFilterCheckbox) {
            ConversationListFragment.showDrawerPopup(fragment, 2);
        } else if (view == fragment.mAccountSwitchButton) {
            ConversationListFragment.showDrawerPopup(fragment, 0);
        } else if (view == fragment.mFolderSwitchButton) {
            ConversationListFragment.showDrawerPopup(fragment, 1);
        } else if (view == fragment.mNavButtonOne) {
            fragment.mController.requestRefresh();
        } else if (view == fragment.mNavButtonTwo) {
            if (fragment.mFolder != null && fragment.getConversationCursor() != null) {
                EmptyFolderDialogFragment.newInstance(fragment.getConversationCursor().getCount(),
                        fragment.mFolder.type, fragment.mController)
                        .show(fragment.getFragmentManager(), "empty-folder");
            }
        } else if (selection.isEmpty()) {
            return;
        } else if (view == fragment.mActionButtonOne) {
            // mAnyStarred holds "some selected conversation is read": then all become unread.
            fragment.updateConversationsFlag(!fragment.mAnyStarred, selection);
            fragment.updateSelectionState(false);
        } else if (view == fragment.mActionButtonTwo) {
            // mAnyUnread holds "some selected conversation is not starred": then all get a star.
            fragment.starConversations(fragment.mAnyUnread, selection);
            fragment.updateSelectionState(false);
        } else if (view == fragment.mActionButtonThree) {
            fragment.deleteConversations(0, selection);
        } else if (view == fragment.mActionButtonFour) {
            fragment.showFolderSelectionDialog(selection, false);
        }
    }
}
