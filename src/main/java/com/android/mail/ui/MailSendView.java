/*
 * Draws the send and minimize animations of a mail draft as one full-screen overlay view that is
 * added straight to the WindowManager. create snapshots the compose content into a bitmap, cuts it
 * into top, middle and bottom bands, and builds the animator set for type 1 (send) or type 2
 * (minimize); aboutToStartMaximizeAnim builds the type 3 set that reverses type 2. Three flags
 * gate the start: bitmaps loaded, animators built, and start requested. Whichever of them is set
 * last posts a message to a main-looper handler, and that handler starts the set. Animator update
 * listeners write angles, scales, offsets and paint alphas into the shared LetterInfo and
 * MailerInfo objects, and draw reads them back, with mDrawState choosing the paint order. The end
 * of one chosen animator, or a timeout, ends the sequence and notifies the send and minimize
 * listeners.
 */
package com.android.mail.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.mail.R;
import com.android.mail.compose.ComposeActivity;
import com.android.mail.compose.EmptyService;
import com.android.mail.utils.EmailBitmapUtils;
import com.android.mail.utils.EventTrigger;
import com.android.mail.utils.LogUtils;
import com.android.mail.utils.view.DrawRelay.DrawSwitcher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A single instance serves every compose screen. It survives between sends so that a minimized
 * draft, its bitmaps and its saved mailer offset stay available.
 */
public class MailSendView
        extends View
        implements DrawSwitcher
{
    /**
     * Created lazily by getInstance. It is never cleared, so the same view object is removed from
     * and added back to the window over and over.
     */
    private static MailSendView sInstance = null;
    public View mContentView;
    public WindowManager mWindowManager;
    public Context mContext;
    /**
     * Measured size of the content view, set in create. The letter and mailer offsets are
     * fractions of these values.
     */
    int mHeight = 0, mWidth = 0;
    /**
     * 1 plays the sequence that slides the mailer away by 2000 px. 2 shrinks letter and mailer,
     * sets mMinimizing and starts EmptyService. 3 is set by aboutToStartMaximizeAnim and reverses 2.
     */
    public int mAnimationType = 0;
    /**
     * Chooses the layer order in draw. The value -1 draws only the dimmed background, and the
     * animators move it from 0 up to 3 as the letter goes into the mailer.
     */
    int mDrawState = -1;
    /**
     * True from the point where the letter reaches the mailer in type 2 until the maximize ends or
     * is dismissed. While it is true, EmptyService is running.
     */
    public boolean mMinimizing = false;
    /**
     * Tracks whether addView has been done, so that removeView is only called on a view that was
     * added.
     */
    public boolean mAddedToWindow = false;
    private WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
    /**
     * Holds callbacks keyed by event id. onMeasure fires id 1, onLayout fires id 2 on a change,
     * and id 3 fires on every layout pass.
     */
    public EventTrigger mTriggers = new EventTrigger();
    /**
     * -1 until setMessageAndAccount hands over the minimized draft and its account.
     */
    long mMessageId = -1, mAccountId = -1;
    private boolean mDrawEnabled = true;
    /**
     * Attached to only one animator per set, the one whose end marks the end of the sequence:
     * mMailerSlideAnimator at 1200 ms in type 1, mMailerScaleAnimator at 820 ms in type 2, and
     * mRotateDownAnimator at 820 ms in type 3.
     */
    private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener()
    {
        public void onAnimationCancel(final Animator animator)
        {

        }

        public void onAnimationEnd(final Animator animator)
        {
            // Cancelling the timeout stops the sequence from ending a second time through
            // mTimeoutRunnable. ValueAnimator.cancel also calls onAnimationEnd, so a cancel ends
            // the sequence the same way.
            cancelTimeout();
            // Clearing the start request means a later handler message cannot restart the same set
            // until onStartReady is called again.
            mStartReady = false;
            onSendAnimationEnd(false);
        }

        public void onAnimationRepeat(final Animator animator)
        {

        }

        public void onAnimationStart(final Animator animator)
        {

        }
    };
    public Camera mCamera;
    /**
     * These flags are volatile because loadBitmaps and the start request may be set on other
     * threads, while startAnimations and draw read them on the main thread.
     */
    volatile boolean mBitmapsReady = false;
    volatile boolean mAnimationsReady = false;
    volatile boolean mStartReady = false;
    public Bitmap mMailerTopBitmap, mMailerBodyBitmap, mMailerShadowBitmap, mMailerBackBitmap;
    private Bitmap mMailerFlapBitmap;
    private Bitmap mLetterTopBitmap, mLetterBottomBitmap;
    Bitmap mLetterStampBitmap;
    // 信封
    public MailerInfo mMailerInfo;
    // 信纸
    public LetterInfo mLetterInfo;
    /**
     * mRootBitmap is the snapshot of the content view. The other three are bands cut from it at
     * the letter's top, middle and bottom rows.
     */
    Bitmap mRootBitmap, mRootTopBitmap, mRootMiddleBitmap, mRootBottomBitmap;
    private ValueAnimator mRotateDownAnimator, mRotateAnimator, mSizeAnimator, mAlphaAnimator, mShadowAnimator,
            mShadowFadeAnimator, mSizeFadeAnimator, mAlphaFadeAnimator, mLetterRotateAnimator, mLetterScaleAnimator,
            mLetterTranslateAnimator, mMailerScaleAnimator, mMailerTranslateAnimator, mMailerSlideAnimator;
    /**
     * Fallback end for types 2 and 3, posted by scheduleTimeout. It does the same work as
     * mAnimatorListener, but it does not cancel the running animators.
     */
    private Runnable mTimeoutRunnable = new Runnable()
    {
        public void run()
        {
            mStartReady = false;
            onSendAnimationEnd(false);
        }
    };
    /**
     * Bound to the main looper, so message 1 always runs startAnimations on the UI thread,
     * whichever thread sent it. Every path that could start the animators sends this message
     * instead of calling startAnimations directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper())
    {
        public void handleMessage(Message msg)
        {
            if(msg.what == 1)
            {
                startAnimations();
            }
        }
    };
    /**
     * Raw lists of ValueAnimator, one list per animation type. They are cleared and refilled each
     * time a sequence is built, and startAnimations casts each element back.
     */
    ArrayList mFirstAnimators = new ArrayList<>(), mSecondAnimators = new ArrayList<>();

    /**
     * Private so that getInstance is the only way to build the view. mContext keeps the
     * application context for the window manager, services and files.
     */
    private MailSendView(Context context)
    {
        super(context);
        mContext = context.getApplicationContext();
    }

    /**
     * Not synchronized, so it is meant to be called from a single thread. The context passed on
     * later calls is ignored.
     */
    public static MailSendView getInstance(Context context)
    {
        if(sInstance == null)
        {
            sInstance = new MailSendView(context);
        }
        return sInstance;
    }

    /**
     * At the end of type 2 the minimize listener takes the mailer over, and at the end of type 3
     * the trigger set by setEventTrigger runs its event 0 (the draft is opened).
     */
    private void onSendAnimationEnd(boolean canceled)
    {
        // The mailer has now shrunk into its minimized spot, so the minimize listener takes over
        // from here.
        if(mAnimationType == 2 && mMinimizeListener != null)
        {
            mMinimizeListener.onMinimizeStart();
        }
        if(mAnimationType == 3 && mTrigger != null)
        {
            mTrigger.runCallbacks(0);
        }
        // The canceled argument is false at both shown call sites, so the send listener is always
        // told.
        if(mSendListener != null && !canceled)
        {
            mSendListener.onAnimationEnd();
        }
    }

    // Starts the animators of the current type once bitmaps, animators and the start request are all ready.
    private void startAnimations()
    {
        // The three flags can become true in any order, so each setter posts message 1 and only
        // the last one gets past this check. A type other than 1, 2 or 3 starts nothing.
        if(mAnimationsReady && mBitmapsReady && mStartReady)
        {
            switch(mAnimationType)
            {
                // Type 1 does not schedule a timeout, so its end depends only on
                // mMailerSlideAnimator finishing.
                case 1:
                {
                    for(Object animator : mFirstAnimators)
                    {
                        ((ValueAnimator) animator).start();
                    }
                    break;
                }
                case 2:
                {
                    // The timeout is posted before the animators start. Type 2 ends through its
                    // listener at 820 ms, well before the 1200 ms timeout fires.
                    scheduleTimeout();
                    for(Object animator : mSecondAnimators)
                    {
                        ((ValueAnimator) animator).start();
                    }
                    break;
                }
                case 3:
                {
                    scheduleTimeout();
                    for(Object animator : mThirdAnimators)
                    {
                        ((ValueAnimator) animator).start();
                    }
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
    }

    /**
     * Reset to zero in create and in releaseBitmapsIfIdle.
     */
    float mOffsetX = 0f, mOffsetY = 0f;
    /**
     * Must run before addToWindow, which needs mWindowManager and these params. The overlay is
     * sized to cover the screen from the content view's absolute top down to the bottom of the
     * display.
     */
    public void updateLayoutParams()
    {
        if(mWindowManager == null)
        {
            mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        int flag = 16777216;
        // During the send animation, touches pass through the overlay to the window underneath it.
        // Types 2 and 3 keep the overlay touchable.
        if(mAnimationType == 1)
        {
            flag |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        Point outPoint = new Point();
        // The full display size is read here. Later the overlay width is set to its x value, and
        // the y value is used to compute the height.
        mWindowManager.getDefaultDisplay().getSize(outPoint);
        int absY;
        this.mLayoutParams.type = 2002;
        this.mLayoutParams.format = 1;
        this.mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Without a content view, width, height and y keep whatever values the previous call set.
        // That is the case after create, which clears mContentView.
        if(mContentView != null)
        {
            absY = getAbsoluteTop(mContentView);
            this.mLayoutParams.width = outPoint.x;
            // Example: a display 1920 px tall with the content view's absolute top at 168 gives an
            // overlay 1752 px high, placed at y = 168.
            this.mLayoutParams.height = outPoint.y - absY;
            this.mLayoutParams.y = absY;
        }
        this.mLayoutParams.flags = flag;
    }
    public final void addToWindow()
    {
        // WindowManager.addView throws if the view is already added, so an earlier addition is
        // removed first.
        if(mAddedToWindow)
        {
            removeFromWindow();
        }
        LogUtils.info("MailSendView", "MailSendView addToWindow, mAnimationType: %d", Integer.valueOf(mAnimationType));
        mAddedToWindow = true;
        mWindowManager.addView(this, mLayoutParams);
        // Drawing is switched back on each time the view enters the window.
        setDrawEnabled(true);
    }
    /**
     * Dim level of the black fill that draw paints first: 0x80 is 128 out of 255. The animators
     * fade it in and out.
     */
    int mBackgroundAlpha = 0x80;
    /**
     * May be called again. Only bitmaps that EmailBitmapUtils.isUsable rejects are decoded, so any
     * usable bitmaps from an earlier run are kept.
     */
    public final void loadBitmaps()
    {
        if(!EmailBitmapUtils.isUsable(mLetterTopBitmap))
        {
            mLetterTopBitmap = EmailBitmapUtils.decodeResource(R.drawable.letter_reverse_top, mContext);
        }
        if(!EmailBitmapUtils.isUsable(mLetterBottomBitmap))
        {
            mLetterBottomBitmap = EmailBitmapUtils.decodeResource(R.drawable.letter_reverse_bottom, mContext);
        }
        if(!EmailBitmapUtils.isUsable(mMailerBackBitmap))
        {
            mMailerBackBitmap = EmailBitmapUtils.decodeResource(R.drawable.mailer_back, mContext);
        }
        if(!EmailBitmapUtils.isUsable(mMailerTopBitmap))
        {
            mMailerTopBitmap = EmailBitmapUtils.decodeResource(R.drawable.mailer_cover, mContext);
        }
        if(!EmailBitmapUtils.isUsable(mMailerBodyBitmap))
        {
            mMailerBodyBitmap = EmailBitmapUtils.decodeResource(R.drawable.mailer_top, mContext);
        }
        if(!EmailBitmapUtils.isUsable(mMailerFlapBitmap))
        {
            mMailerFlapBitmap = EmailBitmapUtils.decodeResource(R.drawable.mailer_top_shadow, mContext);
        }
        if(!EmailBitmapUtils.isUsable(mLetterStampBitmap))
        {
            mLetterStampBitmap = EmailBitmapUtils.decodeResource(R.drawable.letter_shadow, mContext);
        }
        // The mailer shadow is built from the body bitmap's alpha channel, so the body must be
        // decoded first. The paint gives the shadow an alpha of 77, which is about 30 percent.
        if(!EmailBitmapUtils.isUsable(mMailerShadowBitmap))
        {
            Paint shadowPaint = new Paint();
            shadowPaint.setColor(-16777216);
            shadowPaint.setAlpha(77);
            mMailerShadowBitmap = mMailerBodyBitmap.extractAlpha(shadowPaint, null);
        }
        // Marks the bitmaps ready and then asks the handler to try to start, in case the animators
        // and the start request are already in place.
        mBitmapsReady = true;
        mHandler.sendEmptyMessage(1);
    }

    /**
     * The active argument is how many ComposeActivity instances the caller counts as its own,
     * either 0 or 1. Example: an open compose screen passes 1, so the bitmaps are released when
     * activeInstances is 1 but kept when it is 2. Returns true only if a release happened.
     */
    public final boolean releaseBitmapsIfIdle(int active)
    {
        boolean release = false;
        // Any value other than 0 or 1 is rejected with an IllegalArgumentException.
        if(active > 1 || active < 0)
        {
            throw new IllegalArgumentException("knownRunningTask could only be 1 or 0.");
        }
        LogUtils.info("MailSendView", "hasRunningTasks %d, %d", Integer.valueOf(ComposeActivity.activeInstances), Integer.valueOf(active));
        // View.isAttachedToWindow exists only from API 19. On older devices the attach check is
        // skipped, and the instance count decides alone.
        if(ComposeActivity.activeInstances <= active && (Build.VERSION.SDK_INT < 19 || !isAttachedToWindow()))
        {
            LogUtils.debug("MailSendView", "releaseBitmap");
            mAnimationsReady = false;
            mBitmapsReady = false;
            mOffsetY = 0f;
            mOffsetX = 0f;
            // Clearing the saved mailer offsets makes the next minimize and maximize use the
            // default fractions of the view size.
            mTranslationX = null;
            mMailerTranslation = null;
            // The flag is cleared without calling removeView. On API 19 and later this branch only
            // runs when the view is not attached.
            mAddedToWindow = false;
            EmailBitmapUtils.recycle(mRootBitmap);
            EmailBitmapUtils.recycle(mRootTopBitmap);
            EmailBitmapUtils.recycle(mRootMiddleBitmap);
            EmailBitmapUtils.recycle(mRootBottomBitmap);
            EmailBitmapUtils.recycle(mLetterTopBitmap);
            EmailBitmapUtils.recycle(mLetterBottomBitmap);
            EmailBitmapUtils.recycle(mMailerBackBitmap);
            EmailBitmapUtils.recycle(mMailerTopBitmap);
            EmailBitmapUtils.recycle(mMailerBodyBitmap);
            EmailBitmapUtils.recycle(mMailerShadowBitmap);
            EmailBitmapUtils.recycle(mMailerFlapBitmap);
            EmailBitmapUtils.recycle(mLetterStampBitmap);
            // Asks for a collection straight after the recycles so the large bitmaps can be
            // reclaimed.
            System.gc();
            release = true;
        }
        return release;
    }
    public final void removeFromWindow()
    {
        LogUtils.info("MailSendView", "MailSendView removeFromWindow, mAnimationType: %d", Integer.valueOf(mAnimationType));
        if(mAddedToWindow)
        {
            mWindowManager.removeView(this);
        }
        mAddedToWindow = false;
        // Removal after a maximize ends the minimized state: EmptyService was started at the point
        // where the letter entered the mailer in type 2.
        if(mAnimationType == 3)
        {
            mMinimizing = false;
            mContext.stopService(new Intent(mContext, EmptyService.class));
        }
    }
    /**
     * Animators for type 3, the maximize. They are built by aboutToStartMaximizeAnim, not by
     * create.
     */
    ArrayList mThirdAnimators = new ArrayList<>();
    /**
     * Minimized mailer offsets. When an offset is null, types 2 and 3 fall back to fractions of
     * the size: 0.3888889 of mWidth for x and 0.24429968 of mHeight for y. Example: with a size of
     * 1080 by 1700, that is 420 px and about 415 px.
     */
    Float mTranslationX, mMailerTranslation;
    /**
     * Reverses the type 2 minimize: each range from create's type 2 branch runs backwards, with
     * its own delays. It reuses the bitmaps and the mLetterInfo and mMailerInfo that were built by
     * the last create, so create must have run since the last release.
     */
    public void aboutToStartMaximizeAnim()
    {
        mAnimationType = 3;
        // On the first layout pass after addToWindow, this callback runs once. It marks the
        // animators ready again and posts a start.
        mTriggers.addOneShotCallback(3, new Runnable()
        {
            public void run()
            {
                mAnimationsReady = true;
                mHandler.sendEmptyMessage(1);
            }
        });
        invalidate();
        // mWindowManager and mLayoutParams must already be set up by an earlier updateLayoutParams
        // call.
        addToWindow();
        mThirdAnimators.clear();
        // The letter is drawn as its paper bitmap until mLetterTranslateAnimator ends. After that,
        // the snapshot bands are drawn.
        mLetterInfo.showLetterPaper = true;
        // Draw state 1, with the flap on top, is kept for the whole maximize. None of the type 3
        // animators changes it.
        mDrawState = 1;
        mBackgroundAlpha = 0;
        PropertyValuesHolder rotDown = PropertyValuesHolder.ofFloat("letter_rotate_down", -179f, 0f);
        // Starts at the height that mLetterTranslateAnimator ends on at 440 ms, so the value
        // written to mLetterInfo.translation stays continuous. Example: with mHeight 1700, it runs
        // from about -120 px to 0.
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("letter_translation", mHeight * -0.07057546F, 0f);
        mRotateDownAnimator = ValueAnimator.ofPropertyValuesHolder();
        mRotateDownAnimator.setValues(rotDown, translationY);
        mRotateDownAnimator.setDuration(380L);
        mRotateDownAnimator.setStartDelay(440L);
        mRotateDownAnimator.setInterpolator(CubicInterpolator.EASE_IN_OUT);
        mRotateDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            public void onAnimationUpdate(ValueAnimator animation)
            {
                mLetterInfo.rotateDown = (Float) animation.getAnimatedValue("letter_rotate_down");
                mLetterInfo.translation = (Float) animation.getAnimatedValue("letter_translation");
                invalidate();
            }
        });
        // Ends at 440 + 380 = 820 ms, the last end in the set, so this animator ends the sequence.
        // The 1800 ms timeout is only a fallback.
        mRotateDownAnimator.addListener(mAnimatorListener);
        mThirdAnimators.add(mRotateDownAnimator);
        PropertyValuesHolder rotUp = PropertyValuesHolder.ofFloat("letter_rotate_up", 177f, 0f);
        ValueAnimator letterRotUp = ValueAnimator.ofPropertyValuesHolder();
        letterRotUp.setValues(rotUp);
        letterRotUp.setDuration(380L);
        letterRotUp.setStartDelay(440L);
        letterRotUp.setInterpolator(new AccelerateDecelerateInterpolator());
        letterRotUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            public void onAnimationUpdate(ValueAnimator animation)
            {
                mLetterInfo.rotateUp = (Float) animation.getAnimatedValue("letter_rotate_up");
                invalidate();
            }
        });
        mThirdAnimators.add(letterRotUp);
        mAlphaAnimator = ValueAnimator.ofInt(128, 0);
        mAlphaAnimator.setDuration(190L);
        mAlphaAnimator.setStartDelay(630L);
        mAlphaAnimator.setInterpolator(new DecelerateInterpolator(1.0F));
        mAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            public void onAnimationUpdate(ValueAnimator animation)
            {
                mLetterInfo.middleShadePaint.setAlpha((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });
        mThirdAnimators.add(mAlphaAnimator);
        mShadowAnimator = ValueAnimator.ofInt(77, 0);
        mShadowAnimator.setDuration(250L);
        mShadowAnimator.setStartDelay(570L);
        mShadowAnimator.setInterpolator(CubicInterpolator.EASE_IN_OUT);
        mShadowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            public void onAnimationUpdate(ValueAnimator animation)
            {
                mLetterInfo.topShadePaint.setAlpha((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });
        mThirdAnimators.add(mShadowAnimator);
        mShadowFadeAnimator = ValueAnimator.ofInt(0, 77);
        mShadowFadeAnimator.setDuration(190L);
        mShadowFadeAnimator.setStartDelay(440L);
        mShadowFadeAnimator.setInterpolator(CubicInterpolator.EASE_IN);
        mShadowFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            public void onAnimationUpdate(ValueAnimator animation)
            {
                mLetterInfo.bottomShadePaint.setAlpha((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });
        mThirdAnimators.add(mShadowFadeAnimator);
        PropertyValuesHolder scaleUp = PropertyValuesHolder.ofFloat("letter_scale", 0.72F, 1.0F);
        mLetterScaleAnimator = ValueAnimator.ofPropertyValuesHolder();
        mLetterScaleAnimator.setValues(scaleUp);
        mLetterScaleAnimator.setDuration(500L);
        mLetterScaleAnimator.setStartDelay(320L);
        mLetterScaleAnimator.setInterpolator(CubicInterpolator.EASE_IN_OUT);
        mLetterScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            public void onAnimationUpdate(ValueAnimator animation)
            {
                mLetterInfo.scale = (Float) animation.getAnimatedValue("letter_scale");
                invalidate();
            }
        });
        mThirdAnimators.add(mLetterScaleAnimator);
        // Runs from 60 to 440 ms and brings the letter up out of the mailer. Example: with mHeight
        // 1700, it moves from about 600 px to about -120 px.
        PropertyValuesHolder letterUp = PropertyValuesHolder.ofFloat("letter_translation", mHeight * 0.35287732F, mHeight * -0.07057546F);
        mLetterTranslateAnimator = ValueAnimator.ofPropertyValuesHolder();
        mLetterTranslateAnimator.setValues(letterUp);
        mLetterTranslateAnimator.setDuration(380L);
        mLetterTranslateAnimator.setStartDelay(60L);
        mLetterTranslateAnimator.setInterpolator(CubicInterpolator.EASE_IN_OUT);
        mLetterTranslateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            public void onAnimationUpdate(ValueAnimator animation)
            {
                mLetterInfo.translation = (Float) animation.getAnimatedValue("letter_translation");
                invalidate();
            }
        });
        mLetterTranslateAnimator.addListener(new Animator.AnimatorListener()
        {
            public void onAnimationCancel(final Animator animator)
            {

            }

            public void onAnimationEnd(final Animator animator)
            {
                // Once the letter is out, the snapshot bands replace the paper bitmap so the draft
                // content shows again.
                mLetterInfo.showLetterPaper = false;
            }

            public void onAnimationRepeat(final Animator animator)
            {

            }

            public void onAnimationStart(final Animator animator)
            {
            }
        });
        mThirdAnimators.add(mLetterTranslateAnimator);
        // Animates from the saved minimized offset, or the default fraction, back to the center.
        // Over the same 320 ms, the mailer scales from 0.2 to 1 and the letter from 0.144 to 0.72.
        // mLetterScaleAnimator then carries the letter on from 0.72 at 320 ms.
        PropertyValuesHolder mailerTranslationY = PropertyValuesHolder.ofFloat("mailer_translation", mMailerTranslation == null ? mHeight * 0.24429968F : mMailerTranslation.floatValue(), 0f);
        PropertyValuesHolder mailerTranslationX = PropertyValuesHolder.ofFloat("translation_x", mTranslationX == null ? mWidth * 0.3888889F : mTranslationX.floatValue(), 0f);
        PropertyValuesHolder letterScaleUp = PropertyValuesHolder.ofFloat("letter_scale", 0.144F, 0.72F);
        PropertyValuesHolder mailerScaleUp = PropertyValuesHolder.ofFloat("mailer_scale", 0.2F, 1.0F);
        mMailerSlideAnimator = ValueAnimator.ofPropertyValuesHolder();
        mMailerSlideAnimator.setValues(mailerTranslationY, mailerTranslationX, letterScaleUp, mailerScaleUp);
        mMailerSlideAnimator.setDuration(320L);
        mMailerSlideAnimator.setInterpolator(new AccelerateInterpolator(0.9F));
        mMailerSlideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            public void onAnimationUpdate(ValueAnimator animation)
            {
                mMailerInfo.translation = (Float) animation.getAnimatedValue("mailer_translation");
                mMailerInfo.translationX = (Float) animation.getAnimatedValue("translation_x");
                mLetterInfo.scale = (Float) animation.getAnimatedValue("letter_scale");
                mMailerInfo.scale = (Float) animation.getAnimatedValue("mailer_scale");
                invalidate();
            }
        });
        mThirdAnimators.add(mMailerSlideAnimator);
        ValueAnimator alphaAnim = new ValueAnimator();
        alphaAnim.setIntValues(0, 128);
        alphaAnim.setDuration(320L);
        alphaAnim.setInterpolator(CubicInterpolator.EASE_IN);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            public void onAnimationUpdate(ValueAnimator animation)
            {
                mBackgroundAlpha = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        mThirdAnimators.add(alphaAnim);
        // Marks the animators ready and requests the start directly. The start happens at once if
        // the bitmaps are loaded; otherwise it waits for loadBitmaps or the layout callback.
        mAnimationsReady = true;
        onStartReady();
    }
    /**
     * Returns false, and changes nothing, when no minimize listener is set.
     */
    public final boolean dismissMinimize()
    {
        boolean dismiss = false;
        if(mMinimizeListener != null)
        {
            mMinimizing = false;
            mMinimizeListener.onMaximizeEnd();
            dismiss = true;
        }
        return dismiss;
    }
    /**
     * The delay per type is 800, 1200 or 1800 ms. Any other type posts the runnable with no delay,
     * which ends the sequence at once.
     */
    final void scheduleTimeout()
    {
        long delay = 0l;
        switch(mAnimationType)
        {
            case 1:
            {
                delay = 800L;
                break;
            }
            case 2:
            {
                delay = 1200L;
                break;
            }
            case 3:
            {
                delay = 1800L;
                break;
            }
            default:
            {
                break;
            }
        }
        // Posted on the view's own queue, so cancelTimeout can remove it with removeCallbacks.
        postDelayed(mTimeoutRunnable, delay);
    }
    public final void cancelTimeout()
    {
        removeCallbacks(mTimeoutRunnable);
    }
    /**
     * Adds up the getTop values from the view up through each ancestor that is a View. The loop
     * stops at the first parent that is not a View. Scroll offsets are not included. Example: a
     * view at top 48 inside a parent at 120, inside a root at 0, gives 168.
     */
    private static int getAbsoluteTop(View view)
    {
        int absY = view.getTop();
        for(ViewParent parent = view.getParent(); parent != null && parent instanceof View; parent = parent.getParent())
        {
            absY += ((View) parent).getTop();
        }
        return absY;
    }
    public final void setEventTrigger(EventTrigger trigger)
    {
        mTrigger = trigger;
        // mMinimizeListener must be set before this call, or it throws a NullPointerException.
        mMinimizeListener.onMaximizeStart();
    }
    EventTrigger mTrigger;
    MailSendView.SendMailAnimationListener mSendListener;
    public void setMessageAndAccount(long messageId, long accountId)
    {
        LogUtils.info("MailSendView", "setMessageAndAccount messageId:%d accountId:%d", Long.valueOf(messageId), Long.valueOf(accountId));
        mMessageId = messageId;
        mAccountId = accountId;
        // Needs a minimize listener already set, the same as setEventTrigger.
        mMinimizeListener.onMinimizeEnd(mMessageId, mAccountId);
    }
    public void setAnimationListener(MailSendView.SendMailAnimationListener listener)
    {
        mSendListener = listener;
    }
    @Override
    public void setDrawEnabled(boolean enable)
    {
        mDrawEnabled = enable;
    }
    @Override
    public void draw(Canvas canvas)
    {
        // Drawing waits for the bitmaps, the animators and the enable switch, so nothing appears
        // before the first frame can be complete. Overriding draw without calling super skips
        // View's own background and onDraw.
        if(mDrawEnabled && mDrawEnabled && mBitmapsReady && mAnimationsReady)
        {
            canvas.save();
            // The dim is painted first, so every later layer lies on top of it.
            canvas.drawARGB(mBackgroundAlpha, 0, 0, 0);
            canvas.restore();
            // Each branch paints in painter's order, so later calls cover earlier ones. Changing
            // the order changes which part hides the others.
            switch(mDrawState)
            {
                // State 0 is the only state that paints the middle band of the letter and its fold
                // shade. Each part's matrix replaces the canvas matrix rather than adding to it,
                // and save and restore put it back afterwards.
                case 0:
                {
                    drawMailerBody(canvas);
                    drawMailerBack(canvas);
                    drawMailerFlap(canvas);
                    drawStamp(canvas);
                    canvas.save();
                    canvas.setMatrix(mLetterInfo.getPartMatrix(1));
                    canvas.drawRect(mLetterInfo.middleRect, mLetterInfo.backgroundPaint);
                    canvas.drawBitmap(mRootMiddleBitmap, 0f, mLetterInfo.topHeight, null);
                    canvas.drawRect(mLetterInfo.middleRect, mLetterInfo.middleShadePaint);
                    canvas.restore();
                    drawLetterBack(canvas);
                    drawLetterBottom(canvas);
                    break;
                }
                // State 1 draws the flap last, so it sits over the letter.
                case 1:
                {
                    drawMailerBody(canvas);
                    drawMailerBack(canvas);
                    drawStamp(canvas);
                    drawLetterBack(canvas);
                    drawLetterBottom(canvas);
                    drawMailerFlap(canvas);
                    break;
                }
                // State 2 draws the body last, so the mailer front hides the letter as it slides
                // in.
                case 2:
                {
                    drawMailerBack(canvas);
                    drawStamp(canvas);
                    drawLetterBack(canvas);
                    drawLetterBottom(canvas);
                    drawMailerFlap(canvas);
                    drawMailerBody(canvas);
                    break;
                }
                // State 3 leaves the letter out and draws only the mailer.
                case 3:
                {
                    drawMailerBack(canvas);
                    drawMailerFlap(canvas);
                    drawMailerBody(canvas);
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
    }
    private void drawLetterBack(Canvas canvas)
    {
        canvas.save();
        canvas.setMatrix(mLetterInfo.getPartMatrix(0));
        // The paper bitmap is shown while showLetterPaper is set. Otherwise the top band of the
        // snapshot is drawn over a background rect, with the animated top shade laid over it.
        if(mLetterInfo.showLetterPaper)
        {
            canvas.drawBitmap(mLetterTopBitmap, 0f, 0f, mLetterInfo.letterPaint);
        }
        else
        {
            canvas.drawRect(mLetterInfo.topRect, mLetterInfo.backgroundPaint);
            canvas.drawBitmap(mRootTopBitmap, 0f, 0f, null);
            canvas.drawRect(mLetterInfo.topRect, mLetterInfo.topShadePaint);
        }
        canvas.restore();
    }
    private void drawStamp(Canvas canvas)
    {
        canvas.save();
        canvas.setMatrix(mLetterInfo.getPartMatrix(3));
        canvas.drawBitmap(mLetterStampBitmap, mLetterInfo.stampLeft, mLetterInfo.stampTop, mLetterInfo.letterPaint);
        canvas.restore();
    }
    /**
     * The bottom shade is applied only on the paper branch. The snapshot branch draws the bottom
     * band plain.
     */
    private void drawLetterBottom(Canvas canvas)
    {
        canvas.save();
        canvas.setMatrix(mLetterInfo.getPartMatrix(2));
        if(mLetterInfo.showLetterPaper)
        {
            canvas.drawBitmap(mLetterBottomBitmap, 0f, mLetterInfo.bottomTop, mLetterInfo.letterPaint);
            canvas.drawRect(mLetterInfo.bottomRect, mLetterInfo.bottomShadePaint);
        }
        else
        {
            canvas.drawRect(mLetterInfo.bottomRect, mLetterInfo.backgroundPaint);
            canvas.drawBitmap(mRootBottomBitmap, 0f, mLetterInfo.bottomTop, null);
        }
        canvas.restore();
    }
    private void drawMailerBody(Canvas canvas)
    {
        canvas.save();
        canvas.setMatrix(mMailerInfo.getPartMatrix(0));
        canvas.drawBitmap(mMailerBodyBitmap, 0f, 0f, null);
        canvas.restore();
        canvas.save();
        canvas.setMatrix(mMailerInfo.getPartMatrix(1));
        // The shadow uses its own part matrix. Its alpha comes from shadowPaint, which the type 1
        // animators raise from 13 to 77 and then lower to 0.
        canvas.drawBitmap(mMailerShadowBitmap, 0f, 0f, mMailerInfo.shadowPaint);
        canvas.restore();
    }
    private void drawMailerFlap(Canvas canvas)
    {
        canvas.save();
        canvas.setMatrix(mMailerInfo.getPartMatrix(3));
        canvas.drawBitmap(mMailerTopBitmap, 0f, 0f, null);
        // The flap shading is drawn over the cover using flapPaint. Type 1 fades that paint's
        // alpha from 0 to 255.
        canvas.drawBitmap(mMailerFlapBitmap, 0f, 0f, mMailerInfo.flapPaint);
        canvas.restore();
    }
    private void drawMailerBack(Canvas canvas)
    {
        canvas.save();
        canvas.setMatrix(mMailerInfo.getPartMatrix(2));
        canvas.drawBitmap(mMailerBackBitmap, 0f, 0f, null);
        canvas.restore();
    }

    /**
     * 信纸，信封最小化的动画所需实现的接口
     */
    public void setMinimizeAnimationListener(MailSendView.MinimizeMailAnimationListener listener)
    {
        mMinimizeListener = listener;
    }

    public MailSendView.MinimizeMailAnimationListener mMinimizeListener;

    /**
     * Told when the letter goes into the minimized mailer and when it comes back. Minimize: start
     * at the end of the type 2 animation, end once the draft and its account are known. Maximize:
     * start when the minimized mailer is tapped, end when it is dismissed.
     */
    public interface MinimizeMailAnimationListener
    {
        void onMinimizeStart();
        void onMinimizeEnd(long messageId, long accountId);
        void onMaximizeStart();
        void onMaximizeEnd();
        /** The minimized mailer went away on its own; the stored draft is forgotten. */
        void onResetStatus();
        /** The minimized mailer was moved; its offset is stored. */
        void onPositionSaved();
    }

    /**
     * Told when an animation sequence has ended.
     */
    public interface SendMailAnimationListener
    {
        void onAnimationEnd();
    }

    /**
     * Set while MailSendView$RestoreAsyncTask reads back the snapshot of a minimized draft.
     */
    boolean restoring = false;

    public final boolean isActive()
    {
        boolean active = false;
        // Since && binds tighter than ||, this is true while minimizing, or while the view is
        // added with a type other than 1. Example: a view added for a send, type 1, counts as
        // inactive; the same view added for type 2 counts as active.
        if(mMinimizing || mAddedToWindow && mAnimationType != 1)
        {
            active = true;
        }
        return active;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Any callbacks waiting on event 1 run after every measure pass.
        mTriggers.runCallbacks(1);
    }
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if(changed)
        {
            mTriggers.runCallbacks(2);
        }
        // Event 3 runs on every layout pass, changed or not. The one-shot callback in
        // aboutToStartMaximizeAnim depends on this.
        mTriggers.runCallbacks(3);
    }

    public final void saveRootBitmapInBackground()
    {
        // Writes the current snapshot on a pool thread while the animation runs on the UI thread.
        // Recycling mRootBitmap before the write finishes would leave nothing to compress.
        new SaveRootBitmapTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Bitmap[]{mRootBitmap});
    }
    /**
     * Returns true only when the whole PNG was written. A missing directory that cannot be
     * created, or any I/O failure, logs an error and returns false.
     */
    public final boolean saveRootBitmap(Bitmap bitmap)
    {
        boolean success = false;
        File filesDir = mContext.getFilesDir();
        if(!filesDir.exists() && !filesDir.mkdir())
        {
             LogUtils.error("MailSendView", "saveRootBitmap mkdir failed!");
        }
        else
        {
            File bitFile = new File(filesDir, "minimized_root_bitmap");
            // The old snapshot is deleted first, so a failed write leaves no stale image behind.
            if(bitFile.exists())
            {
                bitFile.delete();
            }
            try
            {
                FileOutputStream fos = new FileOutputStream(bitFile);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                LogUtils.info("MailSendView", "saveRootBitmap successfully");
                success = true;
            }
            catch (FileNotFoundException ex)
            {
                LogUtils.error("MailSendView", "saveRootBitmap failed " + ex);
            }
            catch (IOException ioEx)
            {
                LogUtils.error("MailSendView", "saveRootBitmap failed " + ioEx);
            }
        }
        return success;
    }
    /**
     * Returns null when no snapshot file exists, or when decoding fails. Every exception is caught
     * and logged.
     */
    public final Bitmap readRootBitmap()
    {
        Bitmap bitmap = null;
        try
        {
            String filePath = mContext.getFilesDir().getPath() + "/minimized_root_bitmap";
            File test = new File(filePath);
            if(test.exists())
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 matches the config create uses for the snapshot, and it takes half the
                // memory of ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeFile(filePath, options);
            }
        }
        catch (Exception e)
        {
            LogUtils.error("MailSendView", "readRootBitmap failed! " + e);
        }
        return bitmap;
    }
    /**
     * The last of the three start gates. Requesting a start before the bitmaps or animators are
     * ready is harmless, because startAnimations just returns.
     */
    public final void onStartReady()
    {
        mStartReady = true;
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Needs a non-null mContentView, and this view must already be measured, because its measured
     * size bounds the content measure. It handles types 1 and 2 only. Any other type builds no
     * animators but still marks them ready.
     */
    public void create()
    {
        int offY = getAbsoluteTop(mContentView);
        mContentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        mContentView.layout(0, offY, mContentView.getMeasuredWidth(), mContentView.getMeasuredHeight());
        mHeight = mContentView.getMeasuredHeight();
        mWidth = mContentView.getMeasuredWidth();
        // New letter and mailer state objects are built on each call, after the size is known.
        // This means any earlier animator values do not carry over.
        mLetterInfo = new LetterInfo(this);
        mMailerInfo = new MailerInfo(this);
        mLetterInfo.init();
        mMailerInfo.init();
        mOffsetX = 0f;
        mOffsetY = 0f;
        // The previous snapshot and its bands are recycled before new ones are made, so repeated
        // sends do not pile up bitmaps.
        EmailBitmapUtils.recycle(mRootBitmap);
        EmailBitmapUtils.recycle(mRootTopBitmap);
        EmailBitmapUtils.recycle(mRootMiddleBitmap);
        EmailBitmapUtils.recycle(mRootBottomBitmap);
        // RGB_565 has no alpha channel, so the snapshot is opaque. This is why the letter drawing
        // methods paint a background rect under each band.
        mRootBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(mRootBitmap);
        // Laying out at the origin makes the content draw from the bitmap's top-left corner,
        // whatever its offset in the window.
        mContentView.layout(0, 0, mWidth, mHeight);
        mContentView.draw(canvas);
        // Each band must fit inside the snapshot. A top, height or size from LetterInfo that runs
        // past mHeight makes createBitmap throw an IllegalArgumentException.
        mRootTopBitmap = Bitmap.createBitmap(mRootBitmap, 0, 0, mWidth, mLetterInfo.topHeight);
        mRootMiddleBitmap = Bitmap.createBitmap(mRootBitmap, 0, (int)mLetterInfo.middleTop, mWidth, mLetterInfo.middleHeight);
        mRootBottomBitmap = Bitmap.createBitmap(mRootBitmap, 0, (int)mLetterInfo.bottomTop, mWidth, mLetterInfo.bottomHeight);
        switch(mAnimationType)
        {
            case 1:
            {
                mFirstAnimators.clear();
                mDrawState = 0;
                mBackgroundAlpha = 0x80;
                // The fold runs from 0 to 600 ms. Its end switches to draw state 1, and from then
                // on the flap is painted over the letter.
                PropertyValuesHolder rotDown = PropertyValuesHolder.ofFloat("letter_rotate_down", 0f, -179f);
                PropertyValuesHolder rotUp = PropertyValuesHolder.ofFloat("letter_rotate_up", 0f, 177f);
                mRotateDownAnimator = ValueAnimator.ofPropertyValuesHolder();
                mRotateDownAnimator.setValues(rotDown, rotUp);
                mRotateDownAnimator.setDuration(600L);
                mRotateDownAnimator.setInterpolator(CubicInterpolator.EASE_IN_OUT);
                mRotateDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mLetterInfo.rotateDown = (Float) animation.getAnimatedValue("letter_rotate_down");
                        mLetterInfo.rotateUp = (Float) animation.getAnimatedValue("letter_rotate_up");
                        invalidate();
                    }
                });
                mRotateDownAnimator.addListener(new AnimatorListenerAdapter()
                {
                    public void onAnimationEnd(Animator animator)
                    {
                        mDrawState = 1;
                        invalidate();
                    }
                });
                mFirstAnimators.add(mRotateDownAnimator);
                mAlphaAnimator = ValueAnimator.ofInt(new int[] {0, 128});
                mAlphaAnimator.setDuration(300L);
                mAlphaAnimator.setInterpolator(new AccelerateInterpolator(1.0F));
                mAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mLetterInfo.middleShadePaint.setAlpha((Integer) animation.getAnimatedValue());
                        invalidate();
                    }
                });
                mFirstAnimators.add(mAlphaAnimator);
                mShadowAnimator = ValueAnimator.ofInt(new int[] {0, 77});
                mShadowAnimator.setDuration(400L);
                mShadowAnimator.setInterpolator(CubicInterpolator.EASE_IN_OUT);
                mShadowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mLetterInfo.topShadePaint.setAlpha((Integer) animation.getAnimatedValue());
                        invalidate();
                    }
                });
                mFirstAnimators.add(mShadowAnimator);
                mShadowFadeAnimator = ValueAnimator.ofInt(new int[] {77, 0});
                mShadowFadeAnimator.setDuration(300L);
                mShadowFadeAnimator.setInterpolator(new DecelerateInterpolator(1.0F));
                mShadowFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mLetterInfo.bottomShadePaint.setAlpha((Integer) animation.getAnimatedValue());
                        invalidate();
                    }
                });
                // Fades the bottom fold shade from 77 to 0 between 300 and 600 ms, while the fold
                // closes.
                mShadowFadeAnimator.setStartDelay(300L);
                mFirstAnimators.add(mShadowFadeAnimator);
                // Writes mLetterInfo.translation from 0 to -120 over 0 to 400 ms.
                // mLetterTranslateAnimator then takes over at 400 ms from the same -120, so the
                // two never write at the same time.
                mLetterRotateAnimator = ValueAnimator.ofFloat(new float[] {0.0F, -120f});
                mLetterRotateAnimator.setDuration(400L);
                mLetterRotateAnimator.setInterpolator(CubicInterpolator.EASE_IN);
                mLetterRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mLetterInfo.translation = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                mFirstAnimators.add(mLetterRotateAnimator);
                // 对应缩放动画
                PropertyValuesHolder scaleDown = PropertyValuesHolder.ofFloat("letter_scale", 1.0F, 0.72F);
                mLetterScaleAnimator = ValueAnimator.ofPropertyValuesHolder();
                mLetterScaleAnimator.setValues(scaleDown);
                mLetterScaleAnimator.setDuration(800L);
                mLetterScaleAnimator.setInterpolator(CubicInterpolator.EASE_IN_OUT);
                mLetterScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mLetterInfo.scale = (Float) animation.getAnimatedValue("letter_scale");
                        invalidate();
                    }
                });
                mFirstAnimators.add(mLetterScaleAnimator);
                // 信纸位移动画
                mLetterTranslateAnimator = ValueAnimator.ofFloat(new float[] {-120F, 100F});
                mLetterTranslateAnimator.setDuration(400l);
                mLetterTranslateAnimator.setInterpolator(CubicInterpolator.EASE_IN_OUT);
                mLetterTranslateAnimator.setStartDelay(400L);
                mLetterTranslateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mLetterInfo.translation = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                mFirstAnimators.add(mLetterTranslateAnimator);
                // 信封位移动画
                PropertyValuesHolder mailerScale = PropertyValuesHolder.ofFloat("mailer_translation", 0f, -400F);
                mMailerTranslateAnimator = ValueAnimator.ofPropertyValuesHolder();
                mMailerTranslateAnimator.setValues(mailerScale);
                mMailerTranslateAnimator.setDuration(400L);
                mMailerTranslateAnimator.setInterpolator(CubicInterpolator.EASE_IN);
                mMailerTranslateAnimator.setStartDelay(400L);
                mMailerTranslateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mMailerInfo.translation = (Float) animation.getAnimatedValue("mailer_translation");
                        invalidate();
                    }
                });
                // At 800 ms, draw state 2 puts the mailer body over the letter.
                mMailerTranslateAnimator.addListener(new AnimatorListenerAdapter()
                {
                    public void onAnimationEnd(Animator animator)
                    {
                        mDrawState = 2;
                        invalidate();
                    }
                });
                mFirstAnimators.add(mMailerTranslateAnimator);
                // The flap turns from 0 to -179 degrees between 700 and 1300 ms. Its end selects
                // draw state 3, which draws the mailer alone.
                mRotateAnimator = ValueAnimator.ofFloat(new float[] {0f, -179f});
                mRotateAnimator.setDuration(600L);
                mRotateAnimator.setStartDelay(700L);
                mRotateAnimator.setInterpolator(CubicInterpolator.EASE_OUT);
                mRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mMailerInfo.flapRotation = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                mRotateAnimator.addListener(new AnimatorListenerAdapter()
                {
                    public void onAnimationEnd(Animator animator)
                    {
                        mDrawState = 3;
                        invalidate();
                    }
                });
                mFirstAnimators.add(mRotateAnimator);
                // The mailer shadow rises from 13 to 77 between 700 and 900 ms. mSizeFadeAnimator
                // then lowers it to 0 between 1000 and 1200 ms.
                mSizeAnimator = ValueAnimator.ofInt(new int[] {13, 77});
                mSizeAnimator.setDuration(200L);
                mSizeAnimator.setStartDelay(700L);
                mSizeAnimator.setInterpolator(CubicInterpolator.EASE_IN);
                mSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mMailerInfo.shadowPaint.setAlpha((Integer) animation.getAnimatedValue());
                        invalidate();
                    }
                });
                mFirstAnimators.add(mSizeAnimator);
                mSizeFadeAnimator = ValueAnimator.ofInt(new int[] {77, 0});
                mSizeFadeAnimator.setDuration(200L);
                mSizeFadeAnimator.setStartDelay(1000L);
                mSizeFadeAnimator.setInterpolator(CubicInterpolator.EASE_OUT);
                mSizeFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mMailerInfo.shadowPaint.setAlpha((Integer) animation.getAnimatedValue());
                        invalidate();
                    }
                });
                mFirstAnimators.add(mSizeFadeAnimator);
                // Brings in the flap shading from 0 to 255 between 1000 and 1200 ms.
                mAlphaFadeAnimator = ValueAnimator.ofInt(new int[] {0, 255});
                mAlphaFadeAnimator.setDuration(200L);
                mAlphaFadeAnimator.setStartDelay(1000L);
                mAlphaFadeAnimator.setInterpolator(new DecelerateInterpolator(1.0F));
                mAlphaFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mMailerInfo.flapPaint.setAlpha((Integer) animation.getAnimatedValue());
                        invalidate();
                    }
                });
                mFirstAnimators.add(mAlphaFadeAnimator);
                // 信封退出屏幕的动画
                PropertyValuesHolder mailerDown = PropertyValuesHolder.ofFloat("mailer_translation", 0f, -2000F);
                mMailerSlideAnimator = ValueAnimator.ofPropertyValuesHolder();
                mMailerSlideAnimator.setValues(mailerDown);
                mMailerSlideAnimator.setDuration(400L);
                mMailerSlideAnimator.setStartDelay(800L);
                mMailerSlideAnimator.setInterpolator(new DecelerateInterpolator(1.0F));
                mMailerSlideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mMailerInfo.translation = (Float) animation.getAnimatedValue("mailer_translation");
                        invalidate();
                    }
                });
                // This animator ends at 1200 ms and ends the send sequence. The dim fade and the
                // flap turn still run until 1300 ms.
                mMailerSlideAnimator.addListener(mAnimatorListener);
                mFirstAnimators.add(mMailerSlideAnimator);
                // Fades the dim from 128 to 0 between 1000 and 1300 ms.
                ValueAnimator alphaAnim = new ValueAnimator();
                alphaAnim.setIntValues(new int[] {0x80, 0});
                alphaAnim.setDuration(300L);
                alphaAnim.setStartDelay(1000L);
                alphaAnim.setInterpolator(CubicInterpolator.EASE_OUT);
                alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mBackgroundAlpha = (Integer) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                mFirstAnimators.add(alphaAnim);
                break;
            }
            case 2:
            {
                // Kept on disk so a minimized draft can be shown again after a restart.
                saveRootBitmapInBackground();
                mSecondAnimators.clear();
                mDrawState = 0;
                mBackgroundAlpha = 0x80;
                PropertyValuesHolder rotDown = PropertyValuesHolder.ofFloat("letter_rotate_down", 0f, -179F);
                // Lifts the letter a little while it folds, over 0 to 380 ms. Example: with
                // mHeight 1700, it reaches about -120 px, which is where mLetterTranslateAnimator
                // starts at 380 ms.
                PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("letter_translation", 0f, mHeight * -0.07057546F);
                mRotateDownAnimator = ValueAnimator.ofPropertyValuesHolder();
                mRotateDownAnimator.setValues(rotDown, translationY);
                mRotateDownAnimator.setDuration(380L);
                mRotateDownAnimator.setInterpolator(CubicInterpolator.EASE_IN_OUT);
                mRotateDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mLetterInfo.rotateDown = (Float) animation.getAnimatedValue("letter_rotate_down");
                        mLetterInfo.translation = (Float) animation.getAnimatedValue("letter_translation");
                        invalidate();
                    }
                });
                // At 380 ms the fold is done. Draw state 1 then puts the flap over the letter.
                mRotateDownAnimator.addListener(new AnimatorListenerAdapter()
                {
                    public void onAnimationEnd(Animator animator)
                    {
                        mDrawState = 1;
                        invalidate();
                    }
                });
                mSecondAnimators.add(mRotateDownAnimator);
                PropertyValuesHolder rotUp = PropertyValuesHolder.ofFloat("letter_rotate_up", 0f, 177F);
                ValueAnimator letterRotUp = ValueAnimator.ofPropertyValuesHolder();
                letterRotUp.setValues(rotUp);
                letterRotUp.setDuration(380L);
                letterRotUp.setInterpolator(new AccelerateDecelerateInterpolator());
                letterRotUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mLetterInfo.rotateUp = (Float) animation.getAnimatedValue("letter_rotate_up");
                        invalidate();
                    }
                });
                mSecondAnimators.add(letterRotUp);
                // Darkens the middle fold shade from 0 to 128 over the first 190 ms.
                mAlphaAnimator = ValueAnimator.ofInt(new int[] {0, 0x80});
                mAlphaAnimator.setDuration(190L);
                mAlphaAnimator.setInterpolator(new AccelerateInterpolator(1.0F));
                mAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mLetterInfo.middleShadePaint.setAlpha((Integer) animation.getAnimatedValue());
                        invalidate();
                    }
                });
                mSecondAnimators.add(mAlphaAnimator);
                mShadowAnimator = ValueAnimator.ofInt(new int[] {0, 77});
                mShadowAnimator.setDuration(250L);
                mShadowAnimator.setInterpolator(CubicInterpolator.EASE_IN_OUT);
                mShadowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mLetterInfo.topShadePaint.setAlpha((Integer) animation.getAnimatedValue());
                        invalidate();
                    }
                });
                mSecondAnimators.add(mShadowAnimator);
                // The bottom shade fades from 77 to 0 between 190 and 380 ms, the second half of
                // the fold.
                mShadowFadeAnimator = ValueAnimator.ofInt(new int[] {77, 0});
                mShadowFadeAnimator.setDuration(190L);
                mShadowFadeAnimator.setStartDelay(190L);
                mShadowFadeAnimator.setInterpolator(CubicInterpolator.EASE_OUT);
                mShadowFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mLetterInfo.bottomShadePaint.setAlpha((Integer) animation.getAnimatedValue());
                        invalidate();
                    }
                });
                mSecondAnimators.add(mShadowFadeAnimator);
                PropertyValuesHolder scaleDown = PropertyValuesHolder.ofFloat("letter_scale", 1.0F, 0.72F);
                mLetterScaleAnimator = ValueAnimator.ofPropertyValuesHolder();
                mLetterScaleAnimator.setValues(scaleDown);
                mLetterScaleAnimator.setDuration(500L);
                mLetterScaleAnimator.setInterpolator(CubicInterpolator.EASE_IN_OUT);
                mLetterScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mLetterInfo.scale = (Float) animation.getAnimatedValue("letter_scale");
                        invalidate();
                    }
                });
                mSecondAnimators.add(mLetterScaleAnimator);
                // Runs from 380 to 760 ms and drops the letter into the mailer. Example: with
                // mHeight 1700, it moves from about -120 px to about 600 px.
                PropertyValuesHolder letterDown = PropertyValuesHolder.ofFloat("letter_translation", mHeight * -0.07057546F, mHeight * 0.35287732F);
                mLetterTranslateAnimator = ValueAnimator.ofPropertyValuesHolder();
                mLetterTranslateAnimator.setValues(letterDown);
                mLetterTranslateAnimator.setDuration(380L);
                mLetterTranslateAnimator.setStartDelay(380L);
                mLetterTranslateAnimator.setInterpolator(CubicInterpolator.EASE_IN_OUT);
                mLetterTranslateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mLetterInfo.translation = (Float) animation.getAnimatedValue("letter_translation");
                        invalidate();
                    }
                });
                mLetterTranslateAnimator.addListener(new AnimatorListenerAdapter()
                {
                    public void onAnimationEnd(Animator animator)
                    {
                        mDrawState = 2;
                        // Once the letter is inside, the minimized state begins and EmptyService
                        // is started. removeFromWindow stops it after a maximize.
                        mMinimizing = true;
                        mContext.startService(new Intent(mContext, EmptyService.class));
                        invalidate();
                    }
                });
                mSecondAnimators.add(mLetterTranslateAnimator);
                PropertyValuesHolder letterScaledown = PropertyValuesHolder.ofFloat("letter_scale", 0.72F, 0.144F);
                PropertyValuesHolder mailerScaledown = PropertyValuesHolder.ofFloat("mailer_scale", 1.0F, 0.2F);
                // Shrinks the letter from 0.72 to 0.144 and the mailer from 1 to 0.2, and moves
                // the mailer to the saved offset or the default fraction, between 500 and 820 ms.
                // mLetterScaleAnimator stops writing the scale at 500 ms, at the same 0.72.
                PropertyValuesHolder mailerTranslationY = PropertyValuesHolder.ofFloat("mailer_translation", 0f, mMailerTranslation == null ? mHeight * 0.24429968F : mMailerTranslation.floatValue());
                PropertyValuesHolder mailerTranslationX = PropertyValuesHolder.ofFloat("translation_x", 0f, mTranslationX == null ? mWidth * 0.3888889F : mTranslationX.floatValue());
                mMailerScaleAnimator = ValueAnimator.ofPropertyValuesHolder();
                mMailerScaleAnimator.setValues(letterScaledown, mailerScaledown, mailerTranslationY, mailerTranslationX);
                mMailerScaleAnimator.setDuration(320L);
                mMailerScaleAnimator.setStartDelay(500L);
                mMailerScaleAnimator.setInterpolator(new DecelerateInterpolator(0.85F));
                mMailerScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mLetterInfo.scale = (Float) animation.getAnimatedValue("letter_scale");
                        mMailerInfo.scale = (Float) animation.getAnimatedValue("mailer_scale");
                        mMailerInfo.translation = (Float) animation.getAnimatedValue("mailer_translation");
                        mMailerInfo.translationX = (Float) animation.getAnimatedValue("translation_x");
                        invalidate();
                    }
                });
                // This animator ends at 820 ms and ends the minimize sequence. That end triggers
                // onMinimizeStart through onSendAnimationEnd.
                mMailerScaleAnimator.addListener(mAnimatorListener);
                mSecondAnimators.add(mMailerScaleAnimator);
                ValueAnimator alphaAnim = new ValueAnimator();
                alphaAnim.setIntValues(new int[] {0x80, 0});
                alphaAnim.setDuration(320L);
                alphaAnim.setStartDelay(500L);
                alphaAnim.setInterpolator(CubicInterpolator.EASE_OUT);
                alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mBackgroundAlpha = (Integer) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                mSecondAnimators.add(alphaAnim);
                break;
            }
            default:
            {
                break;
            }
        }
        // The animators are marked ready for every type, including the default case. The message
        // then starts them if the bitmaps and the start request are already in place.
        mAnimationsReady = true;
        LogUtils.info("MailSendView", "create called finish.");
        mHandler.sendEmptyMessage(1);
        // The content view is dropped after use. A later updateLayoutParams keeps its old size,
        // and create cannot run again until mContentView is set anew.
        mContentView = null;
    }
}
