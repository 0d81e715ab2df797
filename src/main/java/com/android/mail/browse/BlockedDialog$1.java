package com.android.mail.browse;

import android.content.DialogInterface;

/**
 * The cancel button: the dialog closes by itself and nobody is blocked.
 */
public class BlockedDialog$1 implements DialogInterface.OnClickListener {
    public BlockedDialog$1(BlockedDialog blockedDialog) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
