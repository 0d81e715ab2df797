package com.android.mail.compose;

/**
 * The quoted text as it was first set, to tell later changes from it.
 */
class QuotedTextView$QuotedTextState {
    CharSequence originalText = "";
}
