package com.android.mail.ui;

import android.app.Dialog;

/**
 * Dialog subclass that adds no behaviour.
 */
public class BottomDialog extends Dialog
{
    protected BottomDialog() {
        super(null);
    }
}
