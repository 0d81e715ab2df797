package com.android.mail.browse;

/** A view that tells listeners where it has scrolled to. */
public interface ScrollNotifier {
    void addScrollListener(ScrollNotifier$ScrollListener listener);
}
