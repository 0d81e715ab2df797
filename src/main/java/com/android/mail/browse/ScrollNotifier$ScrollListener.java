/*
 * Receives a view's new scroll position, left and top, from a ScrollNotifier.
 */
package com.android.mail.browse;

public interface ScrollNotifier$ScrollListener {
    void onNotifierScroll(int left, int top);
}
