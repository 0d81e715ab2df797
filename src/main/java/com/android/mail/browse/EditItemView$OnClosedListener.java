/*
 * Callback EditItemView runs when a row is closed or its settle animation ends.
 */
package com.android.mail.browse;

public interface EditItemView$OnClosedListener
{
    void onClosed();
}
