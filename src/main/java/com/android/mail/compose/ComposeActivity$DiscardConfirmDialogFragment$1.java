/*
 * Handles the Discard button of the confirm dialog. It casts the host activity to ComposeActivity,
 * so the dialog may only be shown from that activity.
 */
package com.android.mail.compose;

import android.content.DialogInterface;

class ComposeActivity$DiscardConfirmDialogFragment$1 implements DialogInterface.OnClickListener {
   private ComposeActivity$DiscardConfirmDialogFragment fragment;

   ComposeActivity$DiscardConfirmDialogFragment$1(ComposeActivity$DiscardConfirmDialogFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      ((ComposeActivity) this.fragment.getActivity()).discardDraft();
   }
}
