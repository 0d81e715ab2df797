/*
 * Runs after the delete animation's delay to put the conversation view back to full size, opacity
 * and its saved position and reset the header's cancel button artwork. It then deletes the current
 * conversation through the activity controller and leaves the screen with a back press. The
 * controller and the conversation updater are the same object, returned by two calls to
 * AbstractActivityController.fromFragment.
 */
package com.android.mail.ui;

import com.android.mail.R;
import com.android.mail.providers.Conversation;

import java.util.Collection;

class SecureConversationViewFragment$1$1
        implements Runnable {

    private SecureConversationViewFragment$1 listener;

    SecureConversationViewFragment$1$1(SecureConversationViewFragment$1 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.headerView.cancelButton.setBackgroundResource(R.drawable.ic_delete_selector);
        listener.fragment.fragmentContainer.setScaleX(1.0f);
        listener.fragment.fragmentContainer.setScaleY(1.0f);
        listener.fragment.fragmentContainer.setAlpha(1.0f);
        // The container returns to the coordinates the fragment saved in animatedViewX and
        // animatedViewY before animating, so the layout is intact when the fragment is shown
        // again.
        listener.fragment.fragmentContainer.setX(listener.fragment.animatedViewX);
        listener.fragment.fragmentContainer.setY(listener.fragment.animatedViewY);
        final MailActivity activityContext = ((MailActivity) listener.fragment.getActivity());
        final AbstractActivityController activityController = AbstractActivityController.fromFragment(listener.fragment);
        final ConversationUpdater conversationUpdater = AbstractActivityController.fromFragment(listener.fragment);

        final Collection<Conversation> conversationList = Conversation.toCollection(activityController.getCurrentConversation());
        // The same pendingActionId picks both the delete action and its deferred action, and both
        // get the same one-item collection.
        conversationUpdater.delete(listener.fragment.pendingActionId,
                conversationList, conversationUpdater.getDeferredAction(listener.fragment.pendingActionId, conversationList), true, false);
        // Navigation happens only after the delete has been handed to the controller.
        listener.fragment.mActivity.onBackPressed();
    }
}
