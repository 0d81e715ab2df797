package com.android.mail.ui;

/**
 * Told each time a list scrolls past one of its ends.
 */
public interface OverScrollListener {
    void onOverScroll();
}
