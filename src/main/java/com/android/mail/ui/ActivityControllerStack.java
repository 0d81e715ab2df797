/*
 * Keeps a stack of ControllerFragment frames inside a MailActivity and animates between them on an
 * EmailSurfaceView. pushController adds a fragment to the content pane on the fragment back stack.
 * Once the new fragment fires its own event 2, it animates from the previous top. popController
 * animates back and pops the fragment back stack only when the animation ends. Event 1 sets the
 * animating flag and event 2 clears it, and both methods refuse to act while it or the top
 * controller is animating. The constructor also sets up the FloatViewController and restores a
 * minimized mail saved in shared preferences.
 */
package com.android.mail.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.android.mail.R;
import com.android.mail.browse.FloatViewController;
import com.android.mail.utils.EventMultiTrigger;
import com.android.mail.utils.EventTrigger;
import com.android.mail.utils.LogUtils;
import com.android.mail.utils.MultiTrigger;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityControllerStack {
    MailActivity activity;
    EmailSurfaceView surfaceView;
    /**
     * Holds ActivityControllerStack$ControllerFrame entries; index 0 is never popped
     * (popController needs size above 1) and never evicted (pushController removes index 1).
     */
    Stack controllerFrames = new Stack();
    View frontView;
    FloatViewController floatViewController;
    EventTrigger eventTrigger = new EventTrigger();
    /**
     * Set by the event-1 callback and cleared by the event-2 callback registered in the
     * constructor.
     */
    boolean animating = false;

    public ActivityControllerStack(MailActivity mailActivity) {

        activity = mailActivity;
        floatViewController = new FloatViewController();
        floatViewController.activity = mailActivity;
        floatViewController.dragLayer = (DragLayer) mailActivity.findViewById(R.id.drag_layer);
        MailSendView.getInstance(floatViewController.activity.getApplicationContext())
                .setMinimizeAnimationListener(floatViewController.animationListener);
        floatViewController.eventTrigger = new EventMultiTrigger();
        ArrayList triggers = new ArrayList();
        triggers.add(new MultiTrigger("trigger_trigger", false));
        triggers.add(new MultiTrigger("trigger_prepare_done", false));
        floatViewController.eventTrigger.register(0, floatViewController.minimizeRunnable, triggers);
        // Mode 0 is Context.MODE_PRIVATE; the flag, message id and account id below are read from
        // this file.
        floatViewController.preferences = floatViewController.activity.getActivityContext()
                .getSharedPreferences("sp_minimized_mail", 0);
        // Restore a mail that was minimized before the activity was recreated.
        if (floatViewController.preferences.getBoolean("sp_minimized_mail_existed", false)) {
            long messageId = floatViewController.preferences.getLong("sp_minimized_mail_message_id", -1L);
            long accountId = floatViewController.preferences.getLong("sp_minimized_mail_account_id", -1L);
            // A missing id defaults to -1, so an absent or non-positive id takes the else branch,
            // which logs and resets the stored state.
            if (messageId > 0L) {
                floatViewController.addMinimizeView(true);
                MailSendView sendView = MailSendView.getInstance(floatViewController.activity.getApplicationContext());
                LogUtils.info("MailSendView", "onRestore messageId: %d, accountId: %d",
                        Long.valueOf(messageId), Long.valueOf(accountId));
                sendView.mCamera = new Camera();
                sendView.mWindowManager = (WindowManager) sendView.mContext.getSystemService("window");
                sendView.updateLayoutParams();
                sendView.mAnimationType = 2;
                sendView.setMessageAndAccount(messageId, accountId);
                sendView.restoring = true;
                // THREAD_POOL_EXECUTOR lets the restore run in parallel instead of queuing behind
                // other AsyncTasks on the default serial executor.
                new MailSendView$RestoreAsyncTask(sendView)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
            } else {
                LogUtils.error("FloatViewController", "Restore minimize mail failed, meesageId:%d", messageId);
                floatViewController.resetSpStatus();
            }
        }
        // Event 1 is fired when an animation starts, event 2 when it ends.
        eventTrigger.addCallback(1, new Runnable() {
            @Override
            public void run() {
                animating = true;
            }
        });
        eventTrigger.addCallback(2, new Runnable() {
            @Override
            public void run() {
                animating = false;
            }
        });
        surfaceView = (EmailSurfaceView) mailActivity.findViewById(R.id.mail_surface_view);
        frontView = mailActivity.findViewById(R.id.content_pane);
    }

    /**
     * Returns true when the back action is handled, including when it is refused during an
     * animation; returns false only with one frame or none, e.g. a stack of size 1.
     */
    public final boolean popController() {
        if (controllerFrames.size() > 1) {
            if (isAnimating()) {
                LogUtils.info("ControllerStack", "Popup aborted by animation");
                return true;
            }

            ActivityControllerStack$ControllerFrame oldFrame = (ActivityControllerStack$ControllerFrame) controllerFrames.pop();
            // The fragment back-stack pop waits for event 2 so the old fragment's view stays
            // attached while it animates out; the callback is one-shot, so it runs for this pop
            // only.
            eventTrigger.addOneShotCallback(2,
                    new Runnable() {
                        @Override
                        public void run() {
                            activity.getFragmentManager().popBackStack();
                        }
                    });
            // After the pop, peek yields the frame that becomes the new top.
            ControllerFragment nextFragment = ((ActivityControllerStack$ControllerFrame) controllerFrames.peek()).fragment;
            ControllerFragment oldFragment = oldFrame.fragment;
            // Firing event 1 now sets animating, so a second pop or push during the animation is
            // refused.
            eventTrigger.runCallbacks(1);
            final View oldView = oldFragment.getView();
            final View newView = nextFragment.getView();
            // The target view may have been set GONE when something was pushed over it, so it is
            // shown again before animating.
            newView.setVisibility(View.VISIBLE);
            EmailSurfaceView.startAnim(surfaceView, floatViewController, newView, oldView, new EmailSurfaceView.SurfaceAnimListener() {
                @Override
                public void onAnimationStart() {
                }

                @Override
                public void onAnimationEnd() {
                    frontView.bringToFront();
                    oldView.setVisibility(View.GONE);
                    // Event 2 clears animating and runs the one-shot back-stack pop registered
                    // above.
                    eventTrigger.runCallbacks(2);
                }

                @Override
                public void onDestroy() {
                }
            }, false);
            return true;
        }
        return false;
    }

    /**
     * Does nothing while an animation runs; otherwise adds a new fragment and, if a frame already
     * exists, animates from the current top to it.
     */
    public final void pushController(final ActivityControllerStack$ShowConversationList showConversationList) {
        if (isAnimating()) {
            LogUtils.info("ControllerStack", "Start new list aborted by animation");
            return;
        }

        // Caps the stack at 8 frames by dropping the oldest frame above the root. For example,
        // with 8 frames index 1 is removed, leaving 7, and the add below brings it back to 8.
        if (controllerFrames.size() >= 8) {
            ActivityControllerStack$ControllerFrame removed = (ActivityControllerStack$ControllerFrame) controllerFrames.remove(1);
            activity.getFragmentManager().beginTransaction().remove(removed.fragment).commit();
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        final ControllerFragment fragment = new ControllerFragment();
        Bundle args = new Bundle();
        args.putParcelable("SHOW_CONVERSATION_LIST", showConversationList);
        fragment.setArguments(args);
        // No fragment transition is used; the visible switch is the EmailSurfaceView animation
        // below.
        fragmentManager.beginTransaction()
                .add(R.id.content_pane, fragment)
                .setTransition(FragmentTransaction.TRANSIT_NONE)
                .addToBackStack(null)
                .commit();
        // On the first push the stack is empty, so nothing animates and animating is never set.
        if (!controllerFrames.isEmpty()) {
            ActivityControllerStack$ControllerFrame frame = (ActivityControllerStack$ControllerFrame) controllerFrames.peek();
            final ControllerFragment pushFragment = frame.fragment;
            eventTrigger.runCallbacks(1);
            // commit is asynchronous and getView() is null until the fragment's view exists, so
            // the animation waits for the new fragment's own event 2.
            fragment.eventTrigger.addOneShotCallback(2,
                    new Runnable() {
                        @Override
                        public void run() {
                            final View newView = fragment.getView();
                            final View oldView = pushFragment.getView();
                            EmailSurfaceView.startAnim(surfaceView, floatViewController, newView, oldView, new EmailSurfaceView.SurfaceAnimListener() {
                                @Override
                                public void onAnimationStart() {
                                }

                                @Override
                                public void onAnimationEnd() {
                                    frontView.bringToFront();
                                    oldView.setVisibility(View.GONE);
                                    // Clears animating through the stack's own trigger, not the
                                    // fragment's.
                                    eventTrigger.runCallbacks(2);
                                }

                                @Override
                                public void onDestroy() {
                                }
                            }, true);
                        }
                    });
        }
        // The frame is added at once, before any animation, so getTopController returns the new
        // fragment's controller immediately.
        ActivityControllerStack$ControllerFrame frame = new ActivityControllerStack$ControllerFrame(fragment, null);
        controllerFrames.add(frame);
    }

    /**
     * Busy if this stack is mid-transition or the top frame's controller reports its own
     * animation.
     */
    boolean isAnimating() {
        ActivityController activityController = getTopController();
        return animating || (activityController != null && activityController.isAnimating());
    }

    /**
     * Returns null when no frame has been pushed yet.
     */
    public final ActivityController getTopController() {
        return controllerFrames.isEmpty() ? null : ((ActivityControllerStack$ControllerFrame) controllerFrames.peek()).fragment.controller;
    }
}
