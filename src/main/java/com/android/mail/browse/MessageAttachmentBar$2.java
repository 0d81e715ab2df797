/*
 * Per-frame listener for a bar's selection animation. It optionally maps the fraction to dragAlpha
 * and always requests a redraw.
 */
package com.android.mail.browse;

import android.animation.ValueAnimator;

class MessageAttachmentBar$2
        implements ValueAnimator.AnimatorUpdateListener {
    private MessageAttachmentBar bar;
    private boolean updateAlpha;

    MessageAttachmentBar$2(MessageAttachmentBar bar, boolean updateAlpha) {
        this.bar = bar;
        this.updateAlpha = updateAlpha;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (updateAlpha) {
            // A fraction of 0.5 gives (int) 127.5 = 127; at 1 the alpha reaches 255.
            bar.dragAlpha = (int) (bar.getAnimationFraction() * 255);
        }
        bar.invalidate();
    }
}
