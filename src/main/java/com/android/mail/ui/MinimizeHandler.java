/*
 * Messages sent from worker threads, such as those from PrepareAttachmentsTask, are handled on the
 * looper of the thread that created the view, since the no-argument Handler constructor binds to
 * the current thread.
 */
package com.android.mail.ui;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.mail.utils.LogUtils;

/**
 * Handles removing the minimized view and starting or stopping the draft message loader.
 */
class MinimizeHandler extends Handler {

    private FloatMinimizeComposeView view;

    MinimizeHandler(FloatMinimizeComposeView view) {
        this.view = view;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            // fade out and remove the view
            case 0:
                LogUtils.info("MinimizeCompose", "onDelete isDeleteAnimRunning:" + view.isDeleteAnimRunning);
                // A fade that is already running is not restarted; DeleteAnimatorListener clears
                // the flag when the fade ends.
                if (view.isDeleteAnimRunning) {
                    return;
                }
                ValueAnimator animator =  new ValueAnimator();
                // Fades from the paint's current alpha, so a partly faded view continues from
                // where it is.
                animator.setIntValues(view.paint.getAlpha(), 0);
                animator.setDuration(200);
                animator.setInterpolator(CubicInterpolator.DEFAULT);
                animator.addUpdateListener(new DeleteAlphaUpdateListener(view));
                animator.addListener(new DeleteAnimatorListener(view));
                animator.start();
                break;

            // load the draft message
            case 1:
                view.loaderManager.restartLoader(15,
                        Bundle.EMPTY, view.draftLoaderCallbacks);
                break;

		// stop loading the draft message
		case 2:
			view.loaderManager.destroyLoader(15);
			break;

	}
}
}
