/*
 * Loader callbacks that load the messages of the controller's current conversation and keep the
 * resulting MessageCursor and its first message on the controller. Once a loaded, non-empty result
 * arrives and the parent fragment still has an activity, they open the reply with a pop-up
 * transition and destroy loader 13.
 */
package com.android.mail.ui;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.android.mail.R;
import com.android.mail.browse.MessageCursor;
import com.android.mail.compose.ComposeActivity;
import com.android.mail.providers.UIProvider$CursorStatus;

// Loads the messages and opens the first one in the compose screen as a reply
class AbstractActivityController$MessageLoaderCallbacks
        implements LoaderManager.LoaderCallbacks {
    private AbstractActivityController controller;

    private AbstractActivityController$MessageLoaderCallbacks(AbstractActivityController c) {
        controller = c;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Reads controller.mConversation.threadUri when the loader is created, so mConversation
        // must already be set at that point.
        return new AbstractActivityController$MessageLoader(controller.mActivity.getFeedbackContext(),
                controller.mConversation.threadUri);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        final MessageCursor newCursor = (MessageCursor) data;
        // An empty cursor that is no longer loading clears the stored cursor. An empty cursor that
        // is still loading falls through to the isLoaded check below.
        if (newCursor.getCount()==0 &&
                !UIProvider$CursorStatus.isLoading(newCursor.getStatus())) {
            controller.mMessageCursor = null;
            return;
        }
        if (!newCursor.isLoaded()) {
            controller.mMessageCursor = null;
            return;
        }
        controller.mMessageCursor = newCursor;
        // Positions the cursor on its first row so getCurrentMessage returns the first message.
        controller.mMessageCursor.moveToFirst();
        controller.mCurrentMessage = controller.mMessageCursor.getCurrentMessage();

        Activity activity = controller.getParentFragment().getActivity();
        // With no activity the reply is not opened and the loader is kept, but the cursor and
        // current message stay set.
        if (activity != null) {
            ComposeActivity.reply(activity,
                    controller.getAccountForMessage(controller.mCurrentMessage), controller.mCurrentMessage);
            controller.mActivity.overridePendingTransition(R.anim.pop_up_in,
                    R.anim.fake_anim);
            
            LoaderManager lm = controller.mLoaderFragment.getLoaderManager();
            
            // Destroy the loader once it is done
            if (lm != null && lm.getLoader(13) != null) {
                lm.destroyLoader(13);
            }
        }
        
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the controller's reference once the loader's data is reset.
        controller.mMessageCursor = null;
    }
}
