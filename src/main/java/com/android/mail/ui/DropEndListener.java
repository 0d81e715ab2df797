/*
 * At the end of the first drop stage, removes the front layer and installs the clipped layer
 * behind the front bitmap, so the drawable now appears to sink under the front of the image.
 */
package com.android.mail.ui;

import android.animation.Animator;

import com.android.mail.utils.view.AnimatorListenerWrapper;
import com.android.mail.utils.view.OnDrawListener;

class DropEndListener extends AnimatorListenerWrapper {
        private FloatMinimizeComposeView view;

        private OnDrawListener postDraw;

        DropEndListener(FloatMinimizeComposeView view, OnDrawListener postDraw) {
            super();
            this.view = view;
            this.postDraw = postDraw;
        }

        @Override
        public void onAnimationEnd(Animator paramAnimator) {
            view.frontDrawListener = null;
            view.behindDrawListener = postDraw;
        }
    }
