/*
 * Confirmation dialog shown before sending. newInstance stores the hint string id, an index and
 * the save and showToast flags in the arguments. onCreateDialog reads them back, shows the hint as
 * the message and gives all four values to the Send button's handler. Cancel only closes the
 * dialog.
 */
package com.android.mail.compose;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import com.android.mail.R;

public class ComposeActivity$SendConfirmDialogFragment extends DialogFragment {
   public static ComposeActivity$SendConfirmDialogFragment newInstance(int hintId, boolean save, boolean showToast, int index) {
      ComposeActivity$SendConfirmDialogFragment fragment = new ComposeActivity$SendConfirmDialogFragment();
      Bundle args = new Bundle(4);
      args.putInt("hintId", hintId);
      args.putInt("index", index);
      args.putBoolean("save", save);
      args.putBoolean("showToast", showToast);
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      int hintId = this.getArguments().getInt("hintId");
      int index = this.getArguments().getInt("index");
      boolean save = this.getArguments().getBoolean("save");
      boolean showToast = this.getArguments().getBoolean("showToast");
      // The hint id is used as the dialog message and is also passed on unchanged to the Send
      // handler.
      return (new AlertDialog.Builder(this.getActivity())).setMessage(hintId).setTitle(R.string.confirm_send_title).setIconAttribute(android.R.attr.alertDialogIcon).setPositiveButton(R.string.send, new ComposeActivity$SendConfirmDialogFragment$2(this, save, showToast, hintId, index)).setNegativeButton(R.string.dialog_cancel, new ComposeActivity$SendConfirmDialogFragment$1(this)).create();
   }
}
