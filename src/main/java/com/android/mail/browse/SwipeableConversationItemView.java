package com.android.mail.browse;

import android.content.Context;
import android.widget.FrameLayout;

import com.android.mail.providers.EditAnimHelper;
import com.android.mail.ui.SwipeableItemView;

/**
 * Holds a conversation row on its own, without revealed actions: the form a row takes while it
 * animates out of or back into the list.
 */
public class SwipeableConversationItemView extends FrameLayout implements ToggleableItem, SwipeableItemView {
    public final ConversationItemView conversationItemView;

    public SwipeableConversationItemView(Context context) {
        super(context);
        conversationItemView = new ConversationItemView(context);
        addView(conversationItemView);
    }

    public void setEditAnimHelper(EditAnimHelper helper) {
        conversationItemView.setEditAnimHelper(helper);
    }

    @Override
    public boolean toggleSelectedState() {
        return conversationItemView.toggleSelectedState();
    }

    @Override
    public SwipeableView getSwipeableView() {
        return SwipeableView.from(conversationItemView);
    }
}
