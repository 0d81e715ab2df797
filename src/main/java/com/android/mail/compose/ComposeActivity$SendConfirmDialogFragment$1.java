/*
 * Handles the Cancel button of the send confirmation dialog; it only cancels the dialog.
 */
package com.android.mail.compose;

import android.content.DialogInterface;

class ComposeActivity$SendConfirmDialogFragment$1 implements DialogInterface.OnClickListener {
   ComposeActivity$SendConfirmDialogFragment$1(ComposeActivity$SendConfirmDialogFragment fragment) {
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
