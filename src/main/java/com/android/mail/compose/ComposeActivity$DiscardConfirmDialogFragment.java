package com.android.mail.compose;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class ComposeActivity$DiscardConfirmDialogFragment extends DialogFragment {
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      // Only the positive button has a listener. The negative button just dismisses the dialog.
      return (new AlertDialog.Builder(this.getActivity())).setMessage(2131296575).setPositiveButton(2131296628, new ComposeActivity$DiscardConfirmDialogFragment$1(this)).setNegativeButton(2131296538, null).create();
   }
}
