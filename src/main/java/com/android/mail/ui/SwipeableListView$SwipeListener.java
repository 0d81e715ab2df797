package com.android.mail.ui;

/**
 * Registered with a SwipeableListView by the view that wraps it.
 */
public interface SwipeableListView$SwipeListener {
}
