/*
 * Drag-layer drawable for one attachment bar that paints through the bar's drawDragImage. The
 * layer's setAlpha controls paint alpha, while bar.dragAlpha controls the selection overlay.
 * startDrag fades that overlay out and stopDrag fades it back in, replacing any running fade.
 */
package com.android.mail.browse;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.mail.ui.DragLayer$DragDrawable;

class MessageAttachmentBar$4 extends DragLayer$DragDrawable {
    private Animator alphaAnimator;
    MessageAttachmentBar bar;
    private int paintAlpha = 0xFF;

    MessageAttachmentBar$4(MessageAttachmentBar bar) {
        super();
        this.bar = bar;
    }

    static void updateDragAlpha(MessageAttachmentBar$4 drawable, int alpha) {
        drawable.bar.dragAlpha = alpha;
        drawable.invalidateSelf();
    }

    @Override
    public final void startDrag() {
        // Fades from the current overlay alpha to 0 over 150 ms, so the lifted image shows without
        // the highlight.
        animateAlpha(bar.dragAlpha, 0, 150);
    }

    @Override
    public final void stopDrag() {
        // Fades back to full 255 over 100 ms.
        animateAlpha(bar.dragAlpha, 0xFF, 100);
    }

    private void animateAlpha(int from, int to, int duration) {
        // Cancelling first stops two fades from writing dragAlpha at once; the new animator then
        // becomes the one tracked.
        if (alphaAnimator != null) {
            if (alphaAnimator.isRunning()) {
                alphaAnimator.cancel();
            }
        }

        ValueAnimator animator = ValueAnimator.ofInt(from, to)
                .setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new MessageAttachmentBar$4$1(this, animator));
        animator.start();
        alphaAnimator = animator;
    }

    @Override
    public void draw(Canvas canvas) {
        bar.drawDragImage(canvas, paintAlpha, bar.dragAlpha);
    }

    @Override
    public void setAlpha(int alpha) {
        paintAlpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
