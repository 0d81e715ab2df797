/*
 * Shows an alert naming an email address whose account already exists, with one button that
 * dismisses it. newInstance stores the address in the fragment arguments, and onCreateDialog reads
 * it back when the dialog is built.
 */
package com.android.email.activity.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.android.email.R;

/**
 * Dialog telling the user that the account already exists.
 */
public class DuplicateAccountDialogFragment extends DialogFragment {
    public static DuplicateAccountDialogFragment newInstance(String email) {
        DuplicateAccountDialogFragment instance = new DuplicateAccountDialogFragment();
        Bundle args = new Bundle();
        // Arguments keep the address when the fragment is re-created; the key must match the one
        // read in onCreateDialog.
        args.putString("NoteDialogFragment.AccountName", email);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        final String accountName = getArguments().getString("NoteDialogFragment.AccountName");
        return new AlertDialog.Builder(context)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(R.string.account_duplicate_dlg_title)
                .setMessage(context.getString(R.string.account_duplicate_dlg_message, accountName))
                .setPositiveButton(R.string.okay_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .create();
    }
}
