/*
 * Carries the results of one measureChips pass: width, height, lines started, row height and the
 * first child index not placed, or -1.
 */
package com.android.mail.browse;

class MessageDetailRecipientView$MeasureResult {
    int width;
    int height;
    int lineCount;
    int rowHeight;
    int visibleChildCount;

    public MessageDetailRecipientView$MeasureResult(MessageDetailRecipientView view, int width, int height, int lineCount,
            int rowHeight, int visibleChildCount) {
        this.width = width;
        this.height = height;
        this.lineCount = lineCount;
        this.rowHeight = rowHeight;
        this.visibleChildCount = visibleChildCount;
    }
}
