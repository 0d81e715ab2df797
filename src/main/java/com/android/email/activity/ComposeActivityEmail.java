package com.android.email.activity;

import android.text.SpannableStringBuilder;

import com.android.mail.compose.ComposeActivity;

public class ComposeActivityEmail extends ComposeActivity implements InsertQuickResponseDialog.Callback {

    @Override
    public final void insertText(CharSequence text) {
        // Selection may run backwards, so the smaller end is the start; e.g. start 8, end 3
        // replaces 3..8 and puts the caret at 3 plus text length.
        final int selectionEnd =  bodyEditor.getSelectionEnd();
        final int selectionStart = bodyEditor.getSelectionStart();
        if (selectionEnd >= 0 && selectionStart >= 0) {
            SpannableStringBuilder editable = new SpannableStringBuilder(bodyEditor.getText());
            int start = selectionStart < selectionEnd ? selectionStart : selectionEnd;
            editable.replace(start,
                    selectionStart >= selectionEnd ? selectionStart : selectionEnd, text);
            bodyEditor.setText(editable);
            bodyEditor.setSelection(start + text.length());
        } else {
            bodyEditor.append(text);
            bodyEditor.setSelection(bodyEditor.getText().length());
        }
    }
}
