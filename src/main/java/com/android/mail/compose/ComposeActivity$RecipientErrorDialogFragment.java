/*
 * Error dialog for a bad recipient. newInstance stores a string resource id, a format flag and the
 * rejected address in the fragment arguments. onCreateDialog reads them back, so the dialog can be
 * rebuilt after the fragment is recreated. OK sends focus back to the recipient fields.
 */
package com.android.mail.compose;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import com.android.mail.R;

public class ComposeActivity$RecipientErrorDialogFragment extends DialogFragment {
   public static ComposeActivity$RecipientErrorDialogFragment newInstance(int messageId, boolean isFormat, String wrongEmail) {
      ComposeActivity$RecipientErrorDialogFragment fragment = new ComposeActivity$RecipientErrorDialogFragment();
      Bundle args = new Bundle(1);
      args.putInt("messageId", messageId);
      args.putBoolean("isFormat", isFormat);
      args.putString("wrongEmail", wrongEmail);
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Bundle args = this.getArguments();
      boolean isFormat = args.getBoolean("isFormat");
      int messageId = args.getInt("messageId");
      String message;
      // If isFormat is set, the resource is used as a format string filled with the address: a
      // format "%s is invalid" with "a@b" gives "a@b is invalid". Otherwise the resource text is
      // used as it is and wrongEmail is ignored.
      if(isFormat) {
         String format = this.getString(messageId);
         String wrongEmail = args.getString("wrongEmail");
         message = String.format(format, new Object[]{wrongEmail});
      } else {
         message = this.getString(messageId);
      }

      return (new AlertDialog.Builder(this.getActivity())).setMessage(message).setTitle(R.string.recipient_error_title).setIconAttribute(android.R.attr.alertDialogIcon).setPositiveButton(R.string.ok, new ComposeActivity$RecipientErrorDialogFragment$1(this)).create();
   }
}
