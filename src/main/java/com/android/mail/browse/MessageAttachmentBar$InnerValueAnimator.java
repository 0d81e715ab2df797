/*
 * ValueAnimator that records whether cancel() was called, so end listeners can tell cancellation
 * from completion.
 */
package com.android.mail.browse;

import android.animation.ValueAnimator;

class MessageAttachmentBar$InnerValueAnimator extends ValueAnimator {
    public boolean cancelled;

    MessageAttachmentBar$InnerValueAnimator(MessageAttachmentBar bar) {
    }

    @Override
    public void cancel() {
        // The flag is set before super.cancel() because that call dispatches the end callbacks
        // synchronously.
        cancelled = true;
        super.cancel();
    }
}
