package com.android.email.activity.setup;

/**
 * Implement this API to receive height change notification from the view.
 */
public interface CustomRelativeLayout$OnSizeChangedListener {

    /**
     * oldHeight is 0 on the view's first size change.
     */
    public void onSizeReported(int newHeight, int oldHeight);

}
