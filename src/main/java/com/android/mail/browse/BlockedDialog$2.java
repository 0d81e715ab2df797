/*
 * Holds the dialog and its check box so that the block button's click can pass the box's state to
 * the listener stored on the dialog.
 */
package com.android.mail.browse;

import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * The block button: hands the check box's choice to the listener.
 */
public class BlockedDialog$2 implements DialogInterface.OnClickListener {
    private final BlockedDialog blockedDialog;
    private final CheckBox deleteMessages;

    public BlockedDialog$2(BlockedDialog blockedDialog, CheckBox deleteMessages) {
        this.blockedDialog = blockedDialog;
        this.deleteMessages = deleteMessages;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The box and the listener are both read at click time, so a listener assigned after the
        // dialog was built is the one told.
        blockedDialog.listener.onBlocked(deleteMessages.isChecked());
    }
}
