/*
 * Asks the user to confirm discarding the draft. Discard calls the activity's discardDraft. Cancel
 * has no listener, so it only dismisses the dialog.
 */
package com.android.mail.compose;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import com.android.mail.R;

public class ComposeActivity$DiscardConfirmDialogFragment extends DialogFragment {
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      return (new AlertDialog.Builder(this.getActivity())).setMessage(R.string.confirm_discard_text).setPositiveButton(R.string.discard, new ComposeActivity$DiscardConfirmDialogFragment$1(this)).setNegativeButton(R.string.dialog_cancel, null).create();
   }
}
