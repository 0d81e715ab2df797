/*
 * Checkbox drawn as a sliding switch composed from four bitmaps: a track mask, a bottom layer
 * clipped to the mask and shifted with the thumb, a frame on top, and the thumb. The switch keeps
 * its own checked flag and listener instead of the checkbox's state. Touches drag the thumb, or
 * post a click for a short tap. Release starts a fixed-speed animation in which each onDraw calls
 * stepAnimation again until the thumb reaches an end, and reaching an end posts a short-delayed
 * settle that commits the state and notifies the listener. End-position images are cached at full
 * and disabled alpha; positions in between are rendered anew each frame.
 */
package support.mitara.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import mitara.widget.R;

public class SwitchEx extends CheckBox {

    private final Resources resources;

    private Bitmap thumbBitmap;
    private Bitmap topBitmap;
    private Bitmap offThumbBitmap;
    private Bitmap bottomBitmap;
    private Bitmap trackBitmap;
    /**
     * Paint alpha for composing and drawing: 0xff when enabled, 191 when disabled. onDraw uses it
     * to pick the cached set.
     */
    private int alpha = 0xff;
    /**
     * Thumb centre in track pixels, kept between uncheckedX and checkedX.
     */
    private float thumbX;
    /**
     * Left edge of the thumb and of the shifted bottom layer: thumbX minus half the thumb width.
     */
    private float drawX;
    private Paint paint;
    /**
     * Returned by isChecked and changed only through setCheckedInternal.
     */
    private boolean checked;
    /**
     * True while stepAnimation drives the thumb; touches are swallowed meanwhile.
     */
    private boolean animating;

    private int bottomDrawableRes;
    private PorterDuffXfermode srcInXfermode;
    private Canvas offscreenCanvas;
    private Bitmap disabledCheckedBitmap;
    private Bitmap disabledUncheckedBitmap;
    private Bitmap checkedBitmap;
    private Bitmap uncheckedBitmap;

    private float topPadding;

    private float animPos; // thumb position while animating
    /**
     * Signed speed in pixels per second, positive toward checked.
     */
    private float animVelocity;
    private float flingVelocity;

    private float thumbWidth;
    private float thumbStartX;
    private float trackWidth;
    private float checkedX;
    private float uncheckedX;
    private float trackHeight;

    private float downX;
    private float downY;
    private boolean dragging = false;
    /**
     * State the thumb would settle to if released now, from the midpoint test during a drag.
     */
    private boolean targetState;

    /**
     * Tap limit in milliseconds: pressed-state duration plus tap timeout.
     */
    private int clickTimeout;
    private int touchSlop;

    private ViewParent parentView;

    private boolean notifying; // guards against re-entrant listener calls
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    private PerformClick performClickRunnable;

    public SwitchEx(Context context) {
        this(context, null);
    }

    public SwitchEx(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public SwitchEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        resources = context.getResources();

        paint = new Paint();
        paint.setColor(Color.WHITE);

        clickTimeout = ViewConfiguration.getPressedStateDuration()
                + ViewConfiguration.getTapTimeout();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        //bottom
        bottomBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.switch_ex_bottom))
                .getBitmap();
        //thumb
        offThumbBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.switch_ex_unpressed))
                .getBitmap();
        //top
        topBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.switch_ex_frame))
                .getBitmap();
        //track
        trackBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.switch_ex_mask))
                .getBitmap();

        //init default thumb bitmap
        thumbBitmap = offThumbBitmap;

        thumbWidth = (float) offThumbBitmap.getWidth();
        trackWidth = (float) trackBitmap.getWidth();
        trackHeight = (float) trackBitmap.getHeight();
        // Thumb centres at the two ends, half a thumb in from each track edge, for example thumb
        // 40 and track 100 give 80 (checked) and 20 (unchecked).
        checkedX = trackWidth - thumbWidth / 2;
        uncheckedX = thumbWidth / 2;

        // checked may already be set from the layout, so the thumb starts at the matching end.
        thumbX = checked ? checkedX : uncheckedX;
        drawX = toDrawX(thumbX);

        final float density = getResources().getDisplayMetrics().density;
        // 350 dp per second rounded to whole pixels. For example, density 2 gives 700 px/s, about
        // 11.2 px per 16 ms step.
        flingVelocity = (int) (350.0f * density + 0.5f);
        //vertical offset of the drawn bitmaps
        topPadding = (int) (density * 2 + 0.5f);

        srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        offscreenCanvas = new Canvas();
        // Needs the bitmaps and end positions set above, so it runs last.
        updateCachedBitmaps();
    }

    /**
     * cache the final state bitmaps
     */
    private void updateCachedBitmaps() {
        // Cached images sit at the two end draw positions, which onDraw compares drawX against
        // exactly. 191 is the same disabled alpha that setEnabled uses.
        disabledCheckedBitmap = createThumbBitmap(191, toDrawX(checkedX));
        disabledUncheckedBitmap = createThumbBitmap(191, toDrawX(uncheckedX));
        checkedBitmap = createThumbBitmap(255, toDrawX(checkedX));
        uncheckedBitmap = createThumbBitmap(255, toDrawX(uncheckedX));
    }

    /**
     * Change Switch bottom layer,use outside
     */
    public void setBottomDrawable(int id) {
        // The same id returns early without rebuilding. A new bottom layer is baked into all four
        // cached images, so they are rebuilt.
        if (bottomDrawableRes == id) {
            return;
        }
        bottomDrawableRes = id;
        bottomBitmap = ((BitmapDrawable) resources.getDrawable(id)).getBitmap();
        updateCachedBitmaps();
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the alpha changes; onDraw picks the disabled cached images whenever it is not 255.
        alpha = enabled ? 0xff : 191;
        super.setEnabled(enabled);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Goes through setChecked, so the thumb jumps to the other end without animating.
        setChecked(!checked);
    }

    /**
     * The Settlement stage after the end of the animation
     */
    private boolean settlePending;
    /**
     * Commits the end state 10 ms later without another invalidate, since the thumb is already
     * drawn there. Repeated settles for the same state do nothing because setCheckedInternal
     * ignores an unchanged value.
     */
    private void postSettle(final boolean mnextState) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setCheckedInternal(mnextState, false);
            }
        }, 10);
    }

    @Override
    public void setChecked(boolean checked) {
        setCheckedInternal(checked, true);
    }

    /**
     * Moves the thumb straight to the matching end and notifies the listener once per real change.
     * animate only controls the invalidate; the settle path passes false because the thumb is
     * already drawn there.
     */
    final void setCheckedInternal(boolean checked, boolean animate) {
        if (this.checked != checked) {
            this.checked = checked;
            thumbX = checked ? checkedX : uncheckedX;
            drawX = toDrawX(thumbX);
            if (animate) {
                invalidate();
            }
            // While the listener runs, a nested change from it still updates the state but does
            // not call the listener again.
            if (!notifying) {
                notifying = true;
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(this, this.checked);
                }
                notifying = false;
            }
        }
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches during the release animation are consumed, so they cannot start a new drag.
        if (animating) {
            return true;
        }
        int action = event.getAction();

        //gesture manager
        float x = event.getX();
        float y = event.getY();
        float dx = Math.abs(x - downX);
        float dy = Math.abs(y - downY);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Asking the parent not to intercept lets horizontal drags reach the switch inside
                // scrolling containers.
                parentView = getParent();
                if (parentView != null) {
                    parentView.requestDisallowInterceptTouchEvent(true);
                }
                downX = x;
                downY = y;
                // A drag is measured from the settled end, not from a mid-animation position.
                thumbStartX = checked ? checkedX : uncheckedX;
                targetState = checked;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                long eventTime = event.getEventTime() - event.getDownTime();
                // The thumb follows the finger's offset and is clamped to the two ends.
                thumbX = thumbStartX + event.getX() - downX;
                if (thumbX >= checkedX) {
                    thumbX = checkedX;
                }
                if (thumbX <= uncheckedX) {
                    thumbX = uncheckedX;
                }
                // Past the midpoint means checked; for example, ends 20 and 80 give true only
                // beyond 50.
                targetState = thumbX > uncheckedX + (checkedX - uncheckedX) / 2;
                drawX = toDrawX(thumbX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                long time = event.getEventTime() - event.getDownTime();
                // A tap is an ACTION_UP within touch slop on both axes and shorter than
                // clickTimeout. It is posted as a reused PerformClick, with a direct call when
                // post returns false.
                if (action == MotionEvent.ACTION_UP && dy < touchSlop && dx < touchSlop
                        && time < clickTimeout) {
                    if (performClickRunnable == null) {
                        performClickRunnable = new PerformClick(this);
                    }
                    if (!post(performClickRunnable)) {
                        performClick();
                    }
                } else {
                    //Settlement
                    animateTo(action == MotionEvent.ACTION_CANCEL ? checked : targetState);
                    settlePending = true;
                    invalidate();
                    return true;
                }
        }

        // Reached for down, move and tap. A disabled switch returns false here, so after its down
        // it receives no later events of that gesture.
        settlePending = true;
        invalidate();
        return isEnabled();
    }

    /**
     * Animates the thumb towards the toggled state.
     */
    @Override
    public boolean performClick() {
        // Changes state only through the animation and the settle that follows, without toggle or
        // the base click handling.
        animateTo(!checked);
        return true;
    }

    private float toDrawX(float thumbX) {
        // Converts a thumb centre to its left edge; for example, centre 20 with a 40-pixel thumb
        // gives 0.
        return thumbX - thumbWidth / 2;
    }

    /*renders the switch at the current thumb position*/
    private Bitmap createCurrentBitmap() {
        // Allocates a new track-sized bitmap on every call. SRC_IN keeps the bottom layer only
        // where the track mask already has pixels, so it slides with the thumb but stays inside
        // the track shape.
        Bitmap currentBitmap = Bitmap.createBitmap(trackBitmap.getWidth(), trackBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        offscreenCanvas.setBitmap(currentBitmap);
        paint.setAlpha(alpha);
        offscreenCanvas.drawBitmap(trackBitmap, 0, 0, paint);
        paint.setXfermode(srcInXfermode);
        offscreenCanvas.drawBitmap(bottomBitmap, drawX, 0, paint);
        paint.setXfermode(null);
        offscreenCanvas.drawBitmap(topBitmap, 0, 0, paint);
        offscreenCanvas.drawBitmap(thumbBitmap, drawX, 0, paint);
        return currentBitmap;
    }

    /**
     * Renders the switch with the given alpha and thumb draw position.
     */
    private Bitmap createThumbBitmap(int alpha, float thumbX) {
        // Same layering as createCurrentBitmap but at a given alpha and left edge. It is called
        // only from updateCachedBitmaps.
        Bitmap thumBitmap = Bitmap.createBitmap(trackBitmap.getWidth(),
                trackBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        offscreenCanvas.setBitmap(thumBitmap);
        paint.setAlpha(alpha);
        offscreenCanvas.drawBitmap(trackBitmap, 0, 0, paint);
        paint.setXfermode(srcInXfermode);
        offscreenCanvas.drawBitmap(bottomBitmap, thumbX, 0, paint);
        paint.setXfermode(null);
        offscreenCanvas.drawBitmap(topBitmap, 0, 0, paint);
        offscreenCanvas.drawBitmap(thumbBitmap, thumbX, 0, paint);
        return thumBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        final float checkedDrawX = toDrawX(checkedX);
        final float uncheckedDrawX = toDrawX(uncheckedX);
        Bitmap currentBitmap;
        // End positions reuse cached images, and only positions between the ends cost a new
        // bitmap. Exact equality holds at the ends because drawX is computed there by the same
        // expression from checkedX or uncheckedX.
        if (alpha == 255) {
            if (drawX == uncheckedDrawX) {
                currentBitmap = uncheckedBitmap;
            } else if (drawX == checkedDrawX) {
                currentBitmap = checkedBitmap;
            } else {
                currentBitmap = createCurrentBitmap();
            }
        } else {
            if (drawX == uncheckedDrawX) {
                currentBitmap = disabledUncheckedBitmap;
            } else if (drawX == checkedDrawX) {
                currentBitmap = disabledCheckedBitmap;
            } else {
                currentBitmap = createCurrentBitmap();
            }
        }
        //paint's Xfermode was already reset after rendering the bitmaps
        paint.setAlpha(alpha);
        // Drawn lowered by topPadding, matching the extra 2 * topPadding of height from onMeasure.
        canvas.drawBitmap(currentBitmap, 0, topPadding, paint);
        canvas.restore();

        //settle once the thumb reaches an end, otherwise keep animating
        if (drawX <= uncheckedDrawX) {
            animating = false;
            animPos = uncheckedX;
            if (settlePending) {
                postSettle(false);
                settlePending = false;
            }
        } else if (drawX >= checkedDrawX) {
            animating = false;
            animPos = checkedX;
            if (settlePending) {
                postSettle(true);
                settlePending = false;
            }
        } else {
            if (!dragging) {
                animating = true;
                stepAnimation();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs: the size is the track plus topPadding above and below. For
        // example, a 100x40 track at density 2 gives 100x48.
        setMeasuredDimension((int) trackWidth, (int) (trackHeight + 2 * topPadding));
    }

    private void animateTo(boolean target) {
        // Starts from the thumb's current position, so a release mid-drag continues from where the
        // finger left it.
        animVelocity = target ? flingVelocity : -flingVelocity;
        animPos = thumbX;
        stepAnimation();
    }

    private void stepAnimation() {
        // One step assumes a 16 ms frame; for example, 700 px/s moves 11.2 px. Crossing an end
        // clamps, stops the animation and posts the settle for that end.
        animPos += animVelocity * 16 / 1000;
        if (animPos <= uncheckedX) {
            animating = false;
            animPos = uncheckedX;
            postSettle(false);
        } else if (animPos >= checkedX) {
            animating = false;
            animPos = checkedX;
            postSettle(true);
        }
        // The step is drawn even at an end. The invalidate leads to onDraw, which calls
        // stepAnimation again while the thumb is between the ends.
        thumbX = animPos;
        drawX = toDrawX(thumbX);
        invalidate();
    }

    /**
     * Reused Runnable that calls performClick on the switch it was built for, so every tap posts
     * the same object.
     */
    private static final class PerformClick implements Runnable {

        private SwitchEx switchEx;

        PerformClick(SwitchEx switchEx) {
            this.switchEx = switchEx;
        }

        @Override
        public final void run() {
            switchEx.performClick();
        }
    }
}
