/*
 * Handles the OK button of the recipient error dialog. It casts the host activity to
 * ComposeActivity and moves focus to the recipients so the address can be corrected.
 */
package com.android.mail.compose;

import android.content.DialogInterface;

class ComposeActivity$RecipientErrorDialogFragment$1 implements DialogInterface.OnClickListener {
   private ComposeActivity$RecipientErrorDialogFragment fragment;

   ComposeActivity$RecipientErrorDialogFragment$1(ComposeActivity$RecipientErrorDialogFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      ((ComposeActivity) this.fragment.getActivity()).focusToRecipients();
   }
}
