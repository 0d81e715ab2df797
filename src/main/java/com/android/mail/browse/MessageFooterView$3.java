/*
 * Animation listener that deselects one attachment bar when an animation stops. After a normal end
 * it clears the selection at once. After a cancel it calls animateSelection(false, false) instead.
 * Android calls onAnimationEnd after onAnimationCancel, so the flag set on cancel chooses the
 * branch.
 */
package com.android.mail.browse;

import android.animation.Animator;

import com.android.mail.utils.view.AnimatorListenerWrapper;

class MessageFooterView$3 extends AnimatorListenerWrapper
{

    @Override
    public void onAnimationCancel(Animator animator)
    {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        if (cancelled)
        {
            bar.animateSelection(false, false);
            return;
        } else
        {
            bar.setSelectedWithoutAnimation(false);
            return;
        }
    }

    private MessageAttachmentBar bar;
    private boolean cancelled;

    MessageFooterView$3(MessageFooterView messagefooterview, MessageAttachmentBar messageattachmentbar)
    {
        super();
        cancelled = false;
        bar = messageattachmentbar;
    }
}
