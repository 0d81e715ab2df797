/*
 * Click listener with an empty body; clicks it receives change no state.
 */
package com.android.mail.compose;

import android.content.DialogInterface;

class FromAddressDialog$2 implements DialogInterface.OnClickListener {
    FromAddressDialog$2(FromAddressDialog this$0) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
