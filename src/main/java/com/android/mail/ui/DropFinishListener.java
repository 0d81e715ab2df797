/*
 * When the last drop stage ends, clears the behind layer and calls runMatching on the view's
 * multi-trigger for event 0, with the key "trigger_trigger" and the value true.
 */
package com.android.mail.ui;

import android.animation.Animator;

import com.android.mail.utils.view.AnimatorListenerWrapper;

class DropFinishListener extends AnimatorListenerWrapper {
        private FloatMinimizeComposeView view;

        DropFinishListener(FloatMinimizeComposeView view) {
            super();
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            view.behindDrawListener = null;
            view.multiTrigger.runMatching(0,
                    "trigger_trigger", true);
        }
    }
