/*
 * Click handler for the from-address list. It records the tapped index and swaps in and announces
 * the new account only when its address differs. It then mirrors the index into selectedPosition
 * and dismisses the dialog.
 */
package com.android.mail.compose;

import android.content.DialogInterface;

import com.android.mail.providers.ReplyFromAccount;

class FromAddressDialog$1 implements DialogInterface.OnClickListener {
    private FromAddressDialog dialog;

    FromAddressDialog$1(FromAddressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.checkedItem = which;
        ReplyFromAccount acct = dialog.replyFromAccounts.get(dialog.checkedItem);
        // Only addresses are compared, so an entry with the same address but another name triggers
        // no callback.
        if (!acct.address.equals(dialog.selectedAccount.address)) {
            dialog.selectedAccount = acct;
            dialog.accountSelectListener.onAccountSelected();
        }
        if (dialog.checkedItem >= 0) {
            dialog.selectedPosition = dialog.checkedItem;
        } else {
            dialog.checkedItem = 0;
            dialog.selectedPosition = 0;
        }
        dialogInterface.dismiss();
    }
}
