/*
 * Plays a short horizontal slide between two snapshot bitmaps on a SurfaceView, drawing from a
 * background thread. A caller uses a static startAnim to snapshot the outgoing and incoming views,
 * wrap its listener and register this view as the surface callback, then makes the view visible so
 * the surface gets created. surfaceCreated launches the drawing thread, which renders 23 eased
 * frames about 17 ms apart and posts the end callback to the UI thread. It then keeps redrawing
 * the last frame until surfaceDestroyed clears the shared running flag.
 */
package com.android.mail.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.android.emailcommon.Logging;
import com.android.mail.browse.FloatViewController;
import com.android.mail.utils.EmailBitmapUtils;
import com.android.mail.utils.EventTrigger;

/**
 * EmailSurfaceView does a simple scrolling animation that blindly takes two
 * Bitmaps and performs nothing but an animation.
 */
public class EmailSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /**
     * Minimum frame period in milliseconds; a frame that draws in 5 ms sleeps the remaining 12, so
     * at most about 58 frames are drawn per second.
     */
    private static final long FRAME_RATE = 17;

    /**
     * Written on the UI thread by the surface callbacks and read by the drawing thread, hence
     * volatile; the loop in run lasts only while it is true.
     */
    private transient volatile boolean running;
    private SurfaceHolder holder;
    /**
     * When true, both bitmaps slide toward the left instead of toward the right.
     */
    private boolean reversed;
    private Bitmap firstBitmap, secondBitmap;
    private int bitmapWidth;
    private Paint paint;
    private DecelerateInterpolator interpolator = new DecelerateInterpolator();
    SurfaceAnimListener listener;
    private long time;
    private long frameTime;
    private EventTrigger surfaceChangedTrigger;

    public interface SurfaceAnimListener {
        public void onAnimationStart();
        public void onAnimationEnd();
        public void onDestroy();
    }

    public EmailSurfaceView(Context context) {
        super(context);
    }

    public EmailSurfaceView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public EmailSurfaceView(Context context, AttributeSet attributes, int defAttribute) {
        super(context, attributes, defAttribute);
    }

    private void startAnim() {
        running = true;
        new Thread(this).start();
        listener.onAnimationStart();
    }

    private static final int NUM_FRAMES = 23;

    @Override
    public void run() {
        int frame = 0;
        boolean callback = false;
        while (running) {
            time = System.currentTimeMillis();
            if (firstBitmap != null && secondBitmap != null && running) {
                // Eased progress from 0 to 1, later scaled to pixels; with the default
                // DecelerateInterpolator, frame 11 gives 1-(1-11/23)^2, about 0.73 of the width.
                float xOffset = interpolator.getInterpolation((float)frame / NUM_FRAMES);
                int direction = reversed ? -1 : 1;
                xOffset *= bitmapWidth;
                // lockCanvas can return null while the surface is unavailable; the frame is then
                // skipped but still counted.
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    try {
                        // The first bitmap moves from 0 to one width away while the second enters
                        // from the opposite edge and ends at 0; unreversed at frame 0, the second
                        // sits at -width, fully off screen.
                        canvas.drawBitmap(firstBitmap, xOffset * direction, 0, paint);
                        canvas.drawBitmap(secondBitmap, (xOffset - bitmapWidth) * direction, 0, paint);
                    } finally {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
            frameTime = System.currentTimeMillis();
            // After the last frame is drawn the end callback fires once; frame then stays at 23,
            // so later passes redraw the final position.
            if (frame == NUM_FRAMES && !callback) {
                callback = true;
                notifyAnimationEnd();
            }
            if (frame < NUM_FRAMES && ++frame == 0) {
                postOnAnimation(new Runnable() {

                    @Override
                    public void run() {
                        listener.onAnimationStart();
                    }
                });
            }

            // Sleep out the rest of the frame period to preserve the frame rate
            if (frameTime - time < FRAME_RATE) {
                try {
                    Thread.sleep(Math.max(0, FRAME_RATE - (frameTime - time)));
                } catch (InterruptedException e) {
                    Log.w(Logging.LOG_TAG, e);
                }
            }
        }
        // If the surface was destroyed before the final frame, the end callback is still delivered
        // here, once.
        if (!callback) {
            notifyAnimationEnd();
        }
    }

    /**
     * Posting moves the listener call from the drawing thread onto the UI thread, where it may
     * touch views.
     */
    private void notifyAnimationEnd() {
        postOnAnimation(new Runnable() {

            @Override
            public void run() {
                listener.onAnimationEnd();
            }
        });
    }

    public void setSurfaceChangedTrigger(EventTrigger trigger) {
        surfaceChangedTrigger = trigger;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        running = true;
        // Drawing needs a surface, so the thread is launched only once the surface exists.
        startAnim();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if(surfaceChangedTrigger != null){
            surfaceChangedTrigger.runCallbacks(0);

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch so views beneath the animation do not react while it plays.
        return true;
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Ends the drawing loop; the thread exits after finishing its current pass.
        running = false;
        listener.onDestroy();
    }

    /**
     * Calls the caller's start and end callbacks first, then brings the controller's minimize view
     * to the front.
     */
    public static void startAnim(final EmailSurfaceView view, final FloatViewController controller, View from,
            View to, final SurfaceAnimListener listener, boolean reverse) {
        startAnim(view, from, to, new SurfaceAnimListener() {

            @Override
            public final void onAnimationStart() {
                listener.onAnimationStart();
                controller.bringMinimizeViewToFront();
            }

            @Override
            public final void onAnimationEnd() {
                listener.onAnimationEnd();
                controller.bringMinimizeViewToFront();
            }

            @Override
            public final void onDestroy() {
                listener.onDestroy();
            }
        }, reverse);
    }
    static public void startAnim(final EmailSurfaceView view, View from, View to,
            final SurfaceAnimListener listener, boolean reverse) {
        // Both views are snapshotted before this view is shown; the incoming view becomes
        // firstBitmap, so bitmapWidth is its width.
        Bitmap firstBitmap = EmailBitmapUtils.getBitmapFromView(from);
        Bitmap secondBitmap = EmailBitmapUtils.getBitmapFromView(to);
        view.firstBitmap = secondBitmap;
        view.secondBitmap = firstBitmap;
        view.listener = new SurfaceAnimListener() {

            @Override
            public final void onAnimationStart() {
                view.bringToFront();
                listener.onAnimationStart();
            }

            @Override
            public final void onAnimationEnd() {
                listener.onAnimationEnd();
                // Hide the view shortly after the animation has ended.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.INVISIBLE);
                    }
                }, 50);

            }

            @Override
            public final void onDestroy() {
                listener.onDestroy();
            }
        };
        view.reversed = reverse;
        view.bitmapWidth = view.firstBitmap.getWidth();
        view.running = false;
        view.paint = new Paint();
        view.paint.setFilterBitmap(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.holder = view.getHolder();
        // Registering as the holder callback makes surfaceCreated start the animation once the
        // surface exists.
        view.holder.addCallback(view);
        view.setVisibility(View.VISIBLE);
    }
}
