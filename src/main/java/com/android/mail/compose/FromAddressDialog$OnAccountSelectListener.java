/*
 * Callback told when a from entry with a different address is picked.
 */
package com.android.mail.compose;

public interface FromAddressDialog$OnAccountSelectListener {
    void onAccountSelected();
}
