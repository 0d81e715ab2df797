/*
 * On/off switch built on CheckBox that keeps its own checked flag and draws a thumb sliding over a
 * masked track. The track, frame, mask and thumb bitmaps, the geometry, canvas and paint are
 * static, so every instance shares them, and the last constructor or setBottomDrawable call sets
 * them for all. Touches drag the thumb or start an animation; onDraw advances the animation one 16
 * ms step per frame until the thumb reaches an end. The end reached is posted through a handler as
 * a delayed checked change, which updates the state and notifies the listener. Resting frames
 * reuse four prebuilt bitmaps, and frames in between are rendered fresh.
 */
package mitara.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;

/**各种Switch的封装控件，处理了动画 */
public class SwitchEx extends CheckBox {
    private Resources resources;
    /**
     * Paint alpha: 0xFF when enabled and 0xBF (191 of 255, about 75%) when disabled; onDraw also
     * uses it to choose the enabled or disabled cached frames.
     */
    private int alpha = 0xFF;

    private static Bitmap bottomBitmap; // 背景滑轨
    private static Bitmap frameBitmap; // 滑轨外框
    private static Bitmap maskBitmap; // Mask保证绘制图形不超过外框

    private static Bitmap unpressedBitmap; // 未按下状态的开关bitmap
    private static Bitmap topBitmap; // 绘制在最上层的开关bitmap

    private static Bitmap disabledLeftBitmap; // 状态不可点击的开关在左边状态的bitmap
    private static Bitmap disabledRightBitmap; // 状态不可点击的开关在右边状态的bitmap
    private static Bitmap enabledLeftBitmap; // 状态可点击的开关在左边状态的bitmap
    private static Bitmap enabledRightBitmap; // 状态可点击的开关在右边状态的bitmap

    private float verticalPadding; // 图标距离外界竖直边距

    private static float thumbWidth; // 图标宽度
    /**
     * Thumb centre x when checked (right end) and when unchecked (left end), in track pixels.
     */
    private static float onPosition;
    private static float offPosition;

    private static boolean cacheBuilt;

    private static PorterDuffXfermode xferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    /**
     * One canvas and one paint serve all instances; every render rebinds the canvas to its own new
     * bitmap and sets the paint's alpha and transfer mode as it goes.
     */
    private static Canvas cacheCanvas = new Canvas();

    private static float maskWidth; // 滑轨宽度

    private static float maskHeight; // 滑轨高度

    /**
     * The switch's own checked state, kept apart from CompoundButton's; isChecked, toggle and the
     * accessibility methods all read this field.
     */
    private boolean checked;
    private static Paint paint = new Paint();
    /**
     * The side a drag would settle on if released now; set on down and updated on each move.
     */
    private boolean targetChecked;

    private float currentPosition;
    /**
     * Left x at which the track and thumb are drawn: currentPosition minus half the thumb width.
     */
    private float drawOffset;
    private boolean isDragging = false;
    /**
     * Longest press in ms that still counts as a tap: the pressed-state duration plus the tap
     * timeout.
     */
    private int tapTimeout;
    private int touchSlop;
    private float downX;
    private float downY;
    private float startPosition;
    private float animVelocity; // 动画速度
    private float animPosition;
    private boolean animating;
    private SwitchEx$PerformClick performClickRunnable;
    private float animSpeed; // 每秒走的像素
    /**
     * Set by touch handling so that the next resting frame in onDraw posts the checked change.
     */
    private boolean needsInvalidate;
    private OnCheckedChangeListener checkedChangeListener;
    /**
     * Guards against a nested listener call when the listener itself calls setChecked.
     */
    private boolean notifying;
    private ViewParent parentView;
    private int bottomDrawableId;
    private Handler mHandler = new SwitchEx$1(this);

    public SwitchEx(Context context) {
        this(context, null);
    }

    public SwitchEx(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public SwitchEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (resources == null) {
            resources = context.getResources();
        }
        Resources res = resources;
        // The shared bitmaps load once and later instances reuse them.
        if (bottomBitmap == null || unpressedBitmap == null || frameBitmap == null
                || maskBitmap == null) {
            bottomBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.switch_ex_bottom))
                    .getBitmap();
            unpressedBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.switch_ex_unpressed))
                    .getBitmap();
            frameBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.switch_ex_frame)).getBitmap();
            maskBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.switch_ex_mask)).getBitmap();
            topBitmap = unpressedBitmap;
        }
        paint.setColor(0xFFFFFFFF);
        thumbWidth = unpressedBitmap.getWidth();
        maskWidth = maskBitmap.getWidth();
        maskHeight = maskBitmap.getHeight();
        // Thumb centre positions. Example: thumb 40 px and mask 100 px give onPosition 80 and
        // offPosition 20, so the resting drawOffsets are 60 and 0.
        onPosition = maskWidth - thumbWidth / 2;
        offPosition = thumbWidth / 2;
        // Builds the four resting-frame bitmaps only if any is missing, so they use the geometry
        // computed just above.
        initCachedBitmaps();
        tapTimeout = ViewConfiguration.getPressedStateDuration()
                + ViewConfiguration.getTapTimeout();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        currentPosition = checked ? onPosition : offPosition;
        drawOffset = currentPosition - (thumbWidth / 2);

        // 动画速度
        float density = getResources().getDisplayMetrics().density;
        // Speed in pixels per second, scaled by density and rounded: at density 2 it is 700, and
        // the padding is (int) 4.5 = 4.
        animSpeed = (int) (350 * density + 0.5f);
        verticalPadding = (int) (2 * density + 0.5f);
    }

    private static void initCachedBitmaps() {
        cacheBuilt = false;
        if (disabledLeftBitmap == null || disabledRightBitmap == null || enabledLeftBitmap == null
                || enabledRightBitmap == null) {
            // Each cached bitmap is a whole resting frame at alpha 0xBF or 0xFF, with the thumb at
            // maskWidth minus thumbWidth (onPosition) or at 0 (offPosition).
            disabledLeftBitmap = createThumbBitmap(0xBF, onPosition - thumbWidth / 2);
            disabledRightBitmap = createThumbBitmap(0xBF, offPosition - thumbWidth / 2);
            enabledLeftBitmap = createThumbBitmap(0xFF, onPosition - thumbWidth / 2);
            enabledRightBitmap = createThumbBitmap(0xFF, offPosition - thumbWidth / 2);
        }
    }

    public void setBottomDrawable(final int drawableId) {
        if (bottomDrawableId != drawableId) {
            bottomDrawableId = drawableId;
            // Replaces the static track for every switch and drops all cached frames so they are
            // rebuilt with the new track; only this view is invalidated.
            bottomBitmap = ((BitmapDrawable) resources.getDrawable(drawableId)).getBitmap();
            disabledLeftBitmap = null;
            disabledRightBitmap = null;
            enabledLeftBitmap = null;
            enabledRightBitmap = null;
            initCachedBitmaps();
            invalidate();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Set before super.setEnabled so any redraw it triggers already uses the new alpha.
        alpha = enabled ? 0xFF : 0xBF;
        super.setEnabled(enabled);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private void postCheckedChange(boolean checked) {
        // Only the latest pending state survives: any earlier message 1 is removed before the new
        // one is sent 20 ms later, with the Boolean carried in msg.obj.
        mHandler.removeMessages(1);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(1, checked), 20);
    }

    @Override
    public void setChecked(boolean checked) {
        applyChecked(checked, true);
    }

    final void applyChecked(boolean checked, boolean showInvalidate) {
        // A call with the current state does nothing, so neither redraw nor listener fires;
        // otherwise the thumb snaps straight to the end without animation.
        if (this.checked != checked) {
            this.checked = checked;
            currentPosition = checked ? onPosition : offPosition;
            drawOffset = currentPosition - thumbWidth / 2;
            // The handler path passes false, since onDraw has already drawn the thumb at that end.
            if (showInvalidate) {
                invalidate();
            }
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
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While an animation runs, every touch is consumed and ignored.
        if (animating) {
            return true;
        }
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // Distances from the last down point; on a down event they use the previous gesture's
        // point, but they are only read on up or cancel.
        float deltaX = Math.abs(x - downX);
        float deltaY = Math.abs(y - downY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                parentView = getParent();
                if (parentView != null) {
                    // Keeps scrolling parents from taking over the gesture, so horizontal drags
                    // reach the switch.
                    parentView.requestDisallowInterceptTouchEvent(true);
                }
                downX = x;
                downY = y;
                startPosition = checked ? onPosition : offPosition;
                targetChecked = checked;
                break;
            case MotionEvent.ACTION_MOVE:
                isDragging = true;
                long time = event.getEventTime() - event.getDownTime();
                // The thumb follows the finger from where it rested, clamped to the two ends.
                currentPosition = startPosition + event.getX() - downX;
                if (currentPosition >= onPosition) {
                    currentPosition = onPosition;
                }
                if (currentPosition <= offPosition) {
                    currentPosition = offPosition;
                }
                // Past the midpoint means checked on release: with off at 20 and on at 80, a
                // centre above 50 settles checked.
                targetChecked = currentPosition > offPosition + (onPosition - offPosition) / 2;
                drawOffset = currentPosition - thumbWidth / 2;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                time = event.getEventTime() - event.getDownTime();
                // A tap moves less than touchSlop on both axes within tapTimeout; it toggles
                // through performClick, posted to the message queue, or run directly when post
                // returns false.
                if (action == MotionEvent.ACTION_UP && deltaY < touchSlop && deltaX < touchSlop
                        && time < tapTimeout) {
                    if (performClickRunnable == null) {
                        performClickRunnable = new SwitchEx$PerformClick(this);
                    }
                    if (!post(performClickRunnable)) {
                        performClick();
                    }
                    break;
                } else {
                    // A drag animates to the side it was released nearer; a cancel animates back
                    // to the current checked state.
                    startAnimation(action == MotionEvent.ACTION_CANCEL ? checked : targetChecked);
                    needsInvalidate = true;
                    invalidate();
                    return true;
                }
        }
        needsInvalidate = true;
        invalidate();
        // Down, move and tap events report handled only while the switch is enabled, though the
        // thumb still moves.
        return isEnabled();
    }

    @Override
    public boolean performClick() {
        // Animates toward the opposite state; checked itself changes only when the thumb reaches
        // an end and the handler message arrives.
        startAnimation(!checked);
        return true;
    }

    /**
     * Draws the mask, then the track with SRC_IN so it shows only where the mask has pixels, then
     * the frame, then the thumb at drawOffset.
     */
    private Bitmap renderCurrentBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        cacheCanvas.setBitmap(bitmap);
        paint.setAlpha(alpha);
        cacheCanvas.drawBitmap(maskBitmap, 0, 0, paint);
        paint.setXfermode(xferMode);
        cacheCanvas.drawBitmap(bottomBitmap, drawOffset, 0, paint);
        paint.setXfermode(null);
        cacheCanvas.drawBitmap(frameBitmap, 0, 0, paint);
        cacheCanvas.drawBitmap(topBitmap, drawOffset, 0, paint);
        return bitmap;
    }

    /**
     * Same layering as renderCurrentBitmap, but with a given alpha and offset, for the cached
     * resting frames.
     */
    private static Bitmap createThumbBitmap(final int alpha, final float drawOffset) {
        Bitmap bitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        cacheCanvas.setBitmap(bitmap);
        paint.setAlpha(alpha);
        cacheCanvas.drawBitmap(maskBitmap, 0, 0, paint);
        paint.setXfermode(xferMode);
        cacheCanvas.drawBitmap(bottomBitmap, drawOffset, 0, paint);
        paint.setXfermode(null);
        cacheCanvas.drawBitmap(frameBitmap, 0, 0, paint);
        cacheCanvas.drawBitmap(topBitmap, drawOffset, 0, paint);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // rightOffset is the unchecked rest (0) and leftOffset the checked rest (maskWidth minus
        // thumbWidth); exact float matches work because every resting drawOffset comes from the
        // same expression.
        float rightOffset = offPosition - thumbWidth / 2;
        float leftOffset = onPosition - thumbWidth / 2;
        Bitmap offscreenImage;
        if (alpha == 0xFF) {
            if (drawOffset == rightOffset) {
                offscreenImage = enabledRightBitmap;
            } else if (drawOffset == leftOffset) {
                offscreenImage = enabledLeftBitmap;
            } else {
                // A position between the ends renders a new bitmap for each frame.
                offscreenImage = renderCurrentBitmap();
            }
        } else {
            if (drawOffset == rightOffset) {
                offscreenImage = disabledRightBitmap;
            } else if (drawOffset == leftOffset) {
                offscreenImage = disabledLeftBitmap;
            } else {
                offscreenImage = renderCurrentBitmap();
            }
        }
        paint.setAlpha(alpha);
        // verticalPadding shifts the image down, matching the extra height onMeasure reserves.
        canvas.drawBitmap(offscreenImage, 0, verticalPadding, paint);
        canvas.restore();
        // At either end the animation stops and, if a touch preceded it, the end state is posted;
        // between the ends and not dragging, the next step runs, and its invalidate brings the
        // next frame.
        if (drawOffset <= rightOffset) {
            animating = false;
            animPosition = offPosition;
            if (needsInvalidate) {
                postCheckedChange(false);
                needsInvalidate = false;
            }
        } else if (drawOffset >= leftOffset) {
            animating = false;
            animPosition = onPosition;
            if (needsInvalidate) {
                postCheckedChange(true);
                needsInvalidate = false;
            }
        } else if (!isDragging) {
            animating = true;
            stepAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: width is the mask width, and height is the mask height
        // plus padding above and below.
        setMeasuredDimension((int) maskWidth, (int) (maskHeight + verticalPadding * 2));
    }

    private void startAnimation(boolean checked) {
        // The velocity sign picks the direction, and the first step runs at once from the current
        // position.
        animVelocity = checked ? animSpeed : -animSpeed;
        animPosition = currentPosition;
        stepAnimation();
    }

    private void stepAnimation() {
        // Advances one 16 ms frame: at 700 px/s that is 700 * 16 / 1000 = 11.2 px.
        animPosition += animVelocity * 16 / 1000;
        // Reaching an end clamps the position, stops the animation and posts that end's checked
        // state.
        if (animPosition <= offPosition) {
            animating = false;
            animPosition = offPosition;
            postCheckedChange(false);
        } else if (animPosition >= onPosition) {
            animating = false;
            animPosition = onPosition;
            postCheckedChange(true);
        }
        currentPosition = animPosition;
        drawOffset = currentPosition - thumbWidth / 2;
        invalidate();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports the switch's own class and checked flag to accessibility services in place of
        // CheckBox's.
        event.setClassName(SwitchEx.class.getName());
        event.setChecked(checked);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(SwitchEx.class.getName());
        info.setChecked(checked);
    }
}
