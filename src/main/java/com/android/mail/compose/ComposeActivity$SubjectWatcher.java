/*
 * Deletes control characters from the subject after each edit, one match per pass.
 */
package com.android.mail.compose;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.regex.Matcher;

/**
 * Keeps control characters, such as a pasted line break, out of the subject.
 */
class ComposeActivity$SubjectWatcher implements TextWatcher {
    ComposeActivity$SubjectWatcher(ComposeActivity activity, byte unused) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        Matcher matcher = ComposeActivity.controlCharPattern.matcher(s);
        if (matcher.find()) {
            // The replace is itself an edit, so the watcher runs again on the result and keeps
            // removing matches until none remain.
            s.replace(matcher.start(), matcher.end(), "");
        }
    }
}
