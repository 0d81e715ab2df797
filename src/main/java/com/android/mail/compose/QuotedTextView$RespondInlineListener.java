package com.android.mail.compose;

/**
 * Takes the quoted text into the body when the user answers between its lines.
 */
public interface QuotedTextView$RespondInlineListener {
    void appendToBody(String text);
}
