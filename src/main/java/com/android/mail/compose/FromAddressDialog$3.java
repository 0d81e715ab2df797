/*
 * Dismiss listener that clears the dialog's showing flag; the parameter shadows the field, hence
 * this.dialog.
 */
package com.android.mail.compose;

import android.content.DialogInterface;

class FromAddressDialog$3 implements DialogInterface.OnDismissListener {
    private FromAddressDialog dialog;

    FromAddressDialog$3(FromAddressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.dialog.showing = false;
    }
}
