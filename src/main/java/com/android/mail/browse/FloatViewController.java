/*
 * Manages a floating minimized compose view inside a DragLayer and keeps its state in
 * SharedPreferences. MailSendView's minimize and maximize callbacks arrive through
 * animationListener. A minimize start builds a new view over the send view's mailer image and
 * relays drawing to it. A minimize end records the message and account ids, and a maximize end
 * removes the view and clears those ids. minimizeRunnable and addMinimizeView coordinate
 * attachment preparation through named triggers under id 0 on eventTrigger and on the view's own
 * multiTrigger. Callers must set activity, preferences and eventTrigger first, since no method
 * checks them.
 */
package com.android.mail.browse;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;

import com.android.mail.R;
import com.android.mail.ui.ControllableActivity;
import com.android.mail.ui.DragLayer;
import com.android.mail.ui.FloatMinimizeComposeView;
import com.android.mail.ui.MailSendView;
import com.android.mail.ui.PrepareAttachmentsTask;
import com.android.mail.utils.EventMultiTrigger;
import com.android.mail.utils.LogUtils;
import com.android.mail.utils.MultiTrigger;
import com.android.mail.utils.view.DrawRelay;
import com.android.mail.utils.view.DrawRelay$1;
import com.android.mail.utils.view.DrawRelay$2;

import java.util.ArrayList;

public class FloatViewController {
    public ControllableActivity activity;
    public FloatMinimizeComposeView minimizeView;
    public DragLayer dragLayer;
    public SharedPreferences preferences;
    public EventMultiTrigger eventTrigger;
	
	/**
	 * Starts attachment preparation for the current minimizeView, which must be non-null when this
	 * runs.
	 */
	public Runnable minimizeRunnable = new Runnable() {

        @Override
        public void run() {
            eventTrigger.resetTriggers(0);
            FloatMinimizeComposeView view = minimizeView;
            ArrayList<MultiTrigger> triggers = new ArrayList<>();
            triggers.add(new MultiTrigger("trigger_prepare_done", false));
            triggers.add(new MultiTrigger("trigger_trigger", false));
            // Both named triggers start false. The same names are later fired through
            // eventTrigger: "trigger_trigger" at the end of addMinimizeView and
            // "trigger_prepare_done" in onMinimizeEnd.
            view.multiTrigger.register(0, view.addAttachmentsRunnable, triggers);
            new PrepareAttachmentsTask(view).execute(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    /**
     * Turns MailSendView's animation callbacks into view changes and SharedPreferences writes.
     */
    public MailSendView.MinimizeMailAnimationListener animationListener = new MailSendView.MinimizeMailAnimationListener() {
        @Override
        public void onMinimizeStart() {
            // Runs first so that minimizeView already refers to the new view when the relay below
            // targets it.
            addMinimizeView(false);

            final MailSendView mailSendView = MailSendView.getInstance(activity.getApplicationContext());
            // Hand drawing over from the send view to the minimized view.
            DrawRelay relay = new DrawRelay();
            relay.sourceView = mailSendView;
            relay.targetView = minimizeView;
            // Once drawing has switched, the send view's timeout is cancelled and it leaves the
            // window, so only the minimized view remains.
            relay.onSwitched = new Runnable() {

                @Override
                public void run() {
                	mailSendView.cancelTimeout();
                    mailSendView.removeFromWindow();
                }
            };
            ((DrawRelay.DrawSwitcher) relay.targetView).setDrawEnabled(false);
            // The relay is driven by a frame callback on this thread's Choreographer plus a
            // pre-draw listener on the target view, and the target's own drawing is disabled
            // beforehand.
            Choreographer choreographer = Choreographer.getInstance();
            choreographer.postFrameCallback(new DrawRelay$1(relay, choreographer));
            relay.preDrawListener = new DrawRelay$2(relay);
            relay.targetView.getViewTreeObserver().addOnPreDrawListener(relay.preDrawListener);
        }

        @Override
        public void onMinimizeEnd(long messageId, long accountId) {
            eventTrigger.runMatching(0, "trigger_prepare_done", true);
            LogUtils.d("FloatViewController", "addMinimizeView --> save id to sp, messageId: %s, accountId: %s", messageId, accountId);
            // Ids are stored only for a non-negative message id, since resetSpStatus uses -1 to
            // mean no minimized mail; a negative id leaves the earlier stored values as they were.
            if (messageId >= 0) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("sp_minimized_mail_existed", true);
                editor.putLong("sp_minimized_mail_message_id", messageId);
                editor.putLong("sp_minimized_mail_account_id", accountId);
                editor.commit();
            }
        }

        @Override
        public void onMaximizeStart() {
            minimizeView.setMovementToMailSendView();

            MailSendView mailSendView = MailSendView.getInstance(activity.getApplicationContext());
            mailSendView.aboutToStartMaximizeAnim();
        }

        @Override
        public void onMaximizeEnd() {
            // removeMinimizeView also clears the stored ids, so the mail is no longer marked
            // minimized after maximizing.
            removeMinimizeView();
        }

        @Override
        public void onResetStatus() {
            resetSpStatus();
        }

        @Override
        public void onPositionSaved() {
            // Offsets are saved as floats and read back by addMinimizeView(true) to restore where
            // the view was dragged; nothing is written while no view exists.
            if (minimizeView != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putFloat("sp_minimized_mail_move_x", minimizeView.getOffsetX());
                editor.putFloat("sp_minimized_mail_move_y", minimizeView.getOffsetY());
                editor.commit();
            }
        }
    };

	/**
	 * Marks that there is no minimized mail: the flag is false and both ids are -1, a value
	 * onMinimizeEnd never stores.
	 */
	public void resetSpStatus() {
        LogUtils.e("FloatViewController", "resetSpStatus ");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("sp_minimized_mail_existed", false);
        editor.putLong("sp_minimized_mail_message_id", -1);
        editor.putLong("sp_minimized_mail_account_id", -1);
        editor.commit();
	}

	/**
	 * Tears the view down only when both it and dragLayer exist, clearing its handler message and
	 * trigger callbacks before detaching. Stored ids are reset in every case, even when there was
	 * nothing to remove.
	 */
	public final void removeMinimizeView() {
		if (minimizeView != null && dragLayer != null) {
		    minimizeView.mHandler.sendEmptyMessage(2);
		    minimizeView.multiTrigger.removeCallbacks(0);
			dragLayer.removeView(minimizeView);
			eventTrigger.resetTriggers(0);
			// With the field null, bringMinimizeViewToFront and onPositionSaved skip their work.
			minimizeView = null;
		}
		resetSpStatus();
	}

	/**
	 * Replaces any existing minimized view with a new one. resume true restores the saved drag
	 * offset; false leaves the view at the computed origin.
	 */
	public final void addMinimizeView(boolean resume) {
		if (minimizeView != null && dragLayer != null) {
			dragLayer.removeView(minimizeView);
		}
		
		minimizeView = new FloatMinimizeComposeView(activity.getActivityContext());
		minimizeView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		minimizeView.activity = activity;
		minimizeView.loaderManager = minimizeView.activity.getLoaderManager();
		minimizeView.minimizeListener = animationListener;
		Resources res = minimizeView.getResources();
		minimizeView.originX = res.getDimensionPixelOffset(R.dimen.compose_minimized_ic_margin_right);
		minimizeView.originY = res.getDimensionPixelOffset(R.dimen.compose_minimized_ic_margin_bottom);

		// Bounds of the mailer image while the send view is shown, else null
		Rect rect = null;
        MailSendView mailSendView = MailSendView.getInstance(activity.getApplicationContext());
        // Mailer geometry is used only when mailer info exists and the send view is either in the
        // window or mid-minimize; otherwise the origin keeps the dimension defaults above.
        boolean needPrepare = mailSendView.mMailerInfo == null || (!mailSendView.mAddedToWindow && !mailSendView.mMinimizing);
        if (!needPrepare) {
            float[] front = new float[9];
            float[] back = new float[9];
            // Matrix.getValues puts the x scale at index 0, the x translation at 2, the y scale at
            // 4 and the y translation at 5.
            mailSendView.mMailerInfo.getImageMatrix(0).getValues(front);
            mailSendView.mMailerInfo.getImageMatrix(2).getValues(back);

            // Height stacks the scaled body and back bitmaps: a 200 px body at y scale 0.5 and an
            // 80 px back at 0.5 give 100 + 40 = 140.
            int height = (int) (mailSendView.mMailerBodyBitmap.getHeight() * front[4] + mailSendView.mMailerBackBitmap.getHeight() * back[4]);
            int width = (int) (mailSendView.mMailerBackBitmap.getWidth() * back[0]);

            rect = new Rect();
            // Left comes from the back image's x translation and top from the front image's y
            // translation.
            rect.left = (int) back[2];
            rect.top = (int) front[5];
            rect.right = rect.left + width;
            rect.bottom = rect.top + height;
        }

        if (rect != null) {
            // Only the rectangle's top-left corner moves the origin, so the minimized view starts
            // where the mailer image was drawn.
            minimizeView.originX = rect.left;
            minimizeView.originY = rect.top;
        }

        minimizeView.paint.setAlpha(255);
        minimizeView.backBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.minimized_letter_background)).getBitmap();
        minimizeView.frontBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.minimized_letter_foreground)).getBitmap();
        minimizeView.bottomMargin = minimizeView.backBitmap.getHeight();
        minimizeView.rightMargin = minimizeView.backBitmap.getWidth();
        minimizeView.mMatrix = new Matrix();
        // The matrix starts out translated to the chosen origin.
        minimizeView.mMatrix.postTranslate(minimizeView.originX, minimizeView.originY);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dragLayer.addView(minimizeView, lp);
		
		if (resume) {
    		// Offsets come from onPositionSaved; before any save, the margin dimensions serve as
    		// defaults. Values are truncated to int before moveBy.
    		int x = (int) preferences.getFloat("sp_minimized_mail_move_x", activity.getResources().getDimensionPixelOffset(R.dimen.compose_minimized_ic_margin_right));
    		int y = (int) preferences.getFloat("sp_minimized_mail_move_y", activity.getResources().getDimensionPixelOffset(R.dimen.compose_minimized_ic_margin_bottom));
            minimizeView.moveBy(x, y);
		}

        // Fired only after the view is attached to dragLayer, under the "trigger_trigger" name
        // registered by minimizeRunnable.
        eventTrigger.runMatching(0, "trigger_trigger", true);
	}

    /**
     * Raises the view within its parent only while it is attached to a window; otherwise this does
     * nothing.
     */
    public final void bringMinimizeViewToFront() {
        if (minimizeView != null && minimizeView.isAttachedToWindow()) {
            minimizeView.bringToFront();
        }
    }

}
