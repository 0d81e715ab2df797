/*
 * Tracks the delete fade on the view. At the start it marks the fade as running, so the handler
 * ignores a second delete request. At the end it clears both flags and asks the send view to
 * dismiss the minimized compose.
 */
package com.android.mail.ui;

import android.animation.Animator;

class DeleteAnimatorListener implements Animator.AnimatorListener{
        private FloatMinimizeComposeView view;

        DeleteAnimatorListener(FloatMinimizeComposeView view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            view.isDeleteAnimRunning = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            view.isLoadingAttachments = false;
            view.isDeleteAnimRunning = false;
            // If the dismissal returns false, the minimize listener is told to reset its status
            // instead.
            if (!MailSendView.getInstance(view.activity.getApplicationContext()).dismissMinimize()) {
                view.minimizeListener.onResetStatus();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            view.isLoadingAttachments = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
