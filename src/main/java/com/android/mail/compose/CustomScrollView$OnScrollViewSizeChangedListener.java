/*
 * Callback fired by CustomScrollView each time its size changes.
 */
package com.android.mail.compose;

public interface CustomScrollView$OnScrollViewSizeChangedListener {
    void onScrollViewSizeChanged();
}
