/*
 * Handles the Send button of the confirmation dialog. It cancels the dialog and then passes the
 * save flag, toast flag, hint id and index it was created with to the activity's
 * onSendCheckConfirmed, so sending continues with those values.
 */
package com.android.mail.compose;

import android.content.DialogInterface;

class ComposeActivity$SendConfirmDialogFragment$2 implements DialogInterface.OnClickListener {
   private ComposeActivity$SendConfirmDialogFragment fragment;
   private int hintId;
   private int index;
   private boolean save;
   private boolean showToast;

   ComposeActivity$SendConfirmDialogFragment$2(ComposeActivity$SendConfirmDialogFragment fragment, boolean save, boolean showToast, int hintId, int index) {
      this.fragment = fragment;
      this.save = save;
      this.showToast = showToast;
      this.hintId = hintId;
      this.index = index;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
      ((ComposeActivity) this.fragment.getActivity()).onSendCheckConfirmed(this.save, this.showToast, this.hintId, this.index);
   }
}
