package com.android.mail.ui;

/**
 * Told once the rows of a delete or move have left the list.
 */
public interface SwipeableListView$ListItemsRemovedListener {
    void onListItemsRemoved();
}
