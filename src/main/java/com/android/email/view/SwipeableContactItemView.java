/*
 * A FrameLayout that wraps one ContactItemView, created and added in the constructor. It takes
 * scroll callbacks, such as those ContactSwipeableListView passes to child rows, but both do
 * nothing.
 */
package com.android.email.view;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.android.mail.browse.ToggleableItem;

public class SwipeableContactItemView extends FrameLayout implements ToggleableItem, AbsListView.OnScrollListener {
    private final ContactItemView contactItemView;

    public SwipeableContactItemView(Context context) {
        super(context);
        this.contactItemView = new ContactItemView(context);
        addView(this.contactItemView);
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final boolean toggleSelectedState() {
        return false;
    }
}
