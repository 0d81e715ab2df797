package com.android.mail.ui;

import android.animation.AnimatorSet;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.mail.R;
import com.android.mail.browse.ConversationFooterView;
import com.android.mail.providers.Account;
import com.android.mail.providers.Conversation;

import java.util.Collections;

/**
 * The conversation view the controller shows for a tapped message: the secure view of its
 * message, whose bars can delete it with an animation of the whole container.
 */
public class ConversationViewFragment extends SecureConversationViewFragment {
    /** The container the delete animation shrinks and moves. */
    public View animatedView;
    public AnimatorSet deleteAnimatorSet;
    public boolean deleteAnimationRunning;
    public ConversationFooterView footerView;

    public static ConversationViewFragment newInstance(Account account, Conversation conversation) {
        ConversationViewFragment fragment = new ConversationViewFragment();
        fragment.setArguments(makeArguments(account, conversation));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        animatedView = fragmentContainer;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        headerView = controller.conversationHeaderView;
        headerView.fragment = this;
        footerView = controller.conversationFooterView;
        footerView.conversationFragment = this;
        footerView.markReadButton = (Button) footerView.findViewById(R.id.footer_markread);
        super.onActivityCreated(savedState);
    }

    @Override
    protected void onContactsLoaded() {
        controller.messageHeaderView.refreshRecipients();
    }

    /** Read becomes unread and the other way round. */
    public void toggleReadState() {
        if (mConversation.read) {
            markConversationUnread();
        } else {
            mConversation.read = true;
            getConversationUpdater().markConversationsRead(
                    Collections.singletonList(mConversation), true, false);
        }
    }
}
