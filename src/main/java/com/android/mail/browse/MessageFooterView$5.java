/*
 * Animation listener that runs the given end action only when the animation ends without being
 * cancelled. Since onAnimationEnd also follows a cancel, the flag set in onAnimationCancel
 * suppresses the action in that case.
 */
package com.android.mail.browse;

import android.animation.Animator;

import com.android.mail.utils.view.AnimatorListenerWrapper;

class MessageFooterView$5 extends AnimatorListenerWrapper
{

    @Override
    public void onAnimationCancel(Animator animator)
    {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        if (!cancelled)
        {
            endAction.run();
        }
    }

    private Runnable endAction;
    private boolean cancelled;

    MessageFooterView$5(MessageFooterView messagefooterview, Runnable runnable)
    {
        super();
        cancelled = false;
        endAction = runnable;
    }
}
