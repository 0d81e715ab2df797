/*
 * Password field with an eye icon at its right end that toggles between masked and visible input.
 * configureInputType reads the class and variation bits of the input type and records both the
 * masked and the visible form, plus a flag saying which one is current. A tap at or right of the
 * eye starts EyeAnimator, a Handler that steps through the frames of an AnimationDrawable and
 * redraws the view each frame. The same tap posts a runnable that swaps the input type about
 * halfway through the remaining animation. onDraw paints the current eye frame, and the right
 * compound padding is widened so text stays clear of it.
 */
package support.mitara.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import mitara.widget.R;

public class PasswordEditText extends EditText {
    /**
     * In both accepting branches of configureInputType this holds the masked form: the class plus
     * a password variation.
     */
    int visibleInputType;
    /**
     * In both accepting branches this holds the class with the visible-password variation.
     */
    int hiddenInputType;
    /**
     * True while the current type is the visible-password one. It sets the eye's animation
     * direction and the frame chosen by resetFrame.
     */
    boolean numericMode;
    private EyeAnimator eyeAnimator;
    private int eyePaddingRight; // px
    private int eyePaddingTop = 0;
    /**
     * Created on the first eye tap and reused for later taps.
     */
    private Runnable revealRunnable;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Throws when the type from attributes is neither a masked nor a visible password type.
        // Both branches that return true set both forms and the flag.
        if (!configureInputType(getInputType())) {
            throw new IllegalArgumentException("PasswordEditText doesn't have password InputType");
        }
        // Default gap of 48 pixels, not scaled by density.
        eyePaddingRight = 48;
        // Built after configureInputType because resetFrame reads numericMode to pick the starting
        // frame.
        eyeAnimator = new EyeAnimator(this, context);
    }

    /**
     * Get the revealed/concealed eye drawable.
     */
    private Drawable getEyeFrame() {
        // The frame at the current index supplies the intrinsic size used for padding, drawing and
        // hit testing.
        return eyeAnimator.frames.getFrame(eyeAnimator.frameIndex);
    }

    /**
     * Set the right padding of the eye drawable.
     *
     * @param eyePaddingRight right padding in pixels
     */
    public void setEyePaddingRight(int eyePaddingRight) {
        this.eyePaddingRight = eyePaddingRight;
    }

    public void setEyePaddingTop(int eyePaddingTop) {
        this.eyePaddingTop = eyePaddingTop;
    }

    /**
     * Configure the password input type.
     *
     * @return true  if the input type is password,<br>
     * false if the input type is not password,<br>
     * in which case, the internal type remains the same as before.
     */
    private boolean configureInputType(int inputType) {
        boolean retval;
        // Flags are dropped so the switch compares only class and variation. For example,
        // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD with TYPE_TEXT_FLAG_NO_SUGGESTIONS added
        // reduces to the first two.
        inputType &= InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION; // keep class and variation
        switch (inputType) {
            case InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT:
            case InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD | InputType.TYPE_CLASS_TEXT:
            case InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER:
                visibleInputType = inputType;
                // In the masked case, visibleInputType keeps the masked type and hiddenInputType
                // keeps the class with the visible-password variation; numericMode false marks
                // the masked state as current.
                hiddenInputType = (inputType & InputType.TYPE_MASK_CLASS)
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                numericMode = false;
                retval = true;
                break;
            default:
                // Any type whose variation is visible-password counts as the revealed state.
                if ((inputType & InputType.TYPE_MASK_VARIATION)
                        != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    // The three fields are left as they were.
                    retval = false;
                } else {
                    // Subtracting leaves just the class, because the variation bits were exactly
                    // visible-password. Text and number classes then get their password variation
                    // back, so text visible-password becomes TYPE_CLASS_TEXT |
                    // TYPE_TEXT_VARIATION_PASSWORD; other classes keep the bare class.
                    visibleInputType = inputType - InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                    switch (visibleInputType) {
                        case InputType.TYPE_CLASS_TEXT:
                            visibleInputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
                            break;
                        case InputType.TYPE_CLASS_NUMBER:
                            visibleInputType |= InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                            break;
                    }
                    hiddenInputType = inputType;
                    numericMode = true;
                    retval = true;
                }
        }
        return retval;
    }

    @Override
    public void setInputType(int type) {
        // Outside callers reset the eye frame to match the new state. The toggle runnable passes
        // false instead, so the running animation is not jumped to its end.
        setInputTypeInternal(type, true);
    }

    final void setInputTypeInternal(int type, boolean resetFrame) {
        super.setInputType(type);
        // Runs after the platform type is applied. A non-password type leaves the stored forms and
        // flag unchanged.
        configureInputType(type);
        if (resetFrame) {
            eyeAnimator.resetFrame();
        }
    }

    @Override
    public int getCompoundPaddingRight() {
        // Reserves room for the eye: its width plus the larger of the normal padding and
        // eyePaddingRight. For example, 40 + max(10, 48) = 88.
        int compoundPaddingRight = super.getCompoundPaddingRight();
        Drawable eyeFrame = getEyeFrame();
        if (eyeFrame != null) {
            int eyeWidth = eyeFrame.getIntrinsicWidth();
            compoundPaddingRight = eyeWidth + Math.max(compoundPaddingRight, eyePaddingRight);
        }
        return compoundPaddingRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable eyeFrame = getEyeFrame();
        int padding = 0;
        // A right margin on the parent's layout params moves the eye right by that amount. Parents
        // whose params are not margin params give 0 through the caught ClassCastException.
        if (getParent() != null) {
            try {
                ViewGroup.MarginLayoutParams lp =
                        (ViewGroup.MarginLayoutParams) ((View) getParent()).getLayoutParams();
                padding = lp != null ? lp.rightMargin : 0;
            } catch (ClassCastException e) {
            }
        }
        if (eyeFrame != null) {
            int eyeHeight = eyeFrame.getIntrinsicHeight();
            int eyeWidth = eyeFrame.getIntrinsicWidth();
            // Centred vertically, then moved down by eyePaddingTop.
            int eyeTop = (getHeight() - eyeHeight) / 2 + eyePaddingTop;
            // getScrollX is added because the canvas scrolls with the text, which keeps the eye at
            // the view's right. For example, width 300, eye 40, eyePaddingRight 48 and margin 8
            // give a left edge of scroll + 220.
            int eyeLeft = getScrollX()
                    + getWidth() - eyeWidth - (eyePaddingRight - padding);
            // These bounds are also the ones onTouchEvent hit-tests against.
            eyeFrame.setBounds(eyeLeft, eyeTop, eyeLeft + eyeWidth, eyeTop + eyeHeight);
            eyeFrame.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable eyeFrame = getEyeFrame();
        // The hit test uses the same scrolled coordinates. Every touch at or right of the eye's
        // left bound is consumed, but only ACTION_UP acts.
        if (eyeFrame != null
                && ((int) event.getX() + getScrollX() >= eyeFrame.getBounds().left)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The revealed state plays forward toward the last frame and the masked state
                // plays backward toward frame 0, matching resetFrame's starting frames.
                eyeAnimator.direction = eyeAnimator.editText.numericMode ? 1 : -1;
                // MSG_STEP takes the first step right away; advanceFrame schedules the rest.
                eyeAnimator.sendEmptyMessage(0);

                if (revealRunnable == null) {
                    revealRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The cursor is saved because changing the input type may move the
                            // selection, and it is restored afterwards.
                            int cursorPosition = getSelectionEnd();
                            // Keeps the flag bits of the current type and swaps only class and
                            // variation. configureInputType then flips numericMode, so the next
                            // tap goes the other way.
                            int type = getInputType()
                                    & ~(InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
                            if (numericMode) {
                                setInputTypeInternal(type | visibleInputType, false);
                            } else {
                                setInputTypeInternal(type | hiddenInputType, false);
                            }
                            setSelection(cursorPosition);
                        }
                    };
                }
                Runnable changeInputType = revealRunnable;
                int time = 0;
                // Remaining time is estimated as the current frame's duration times the frames
                // left, and the swap is posted at half of it. For example, 8 frames, index 0,
                // forward at 30 ms gives 240 ms and a swap at 120 ms.
                int frameDuration = eyeAnimator.frames.getDuration(eyeAnimator.frameIndex);
                if (eyeAnimator.direction > 0) {
                    time = frameDuration * (eyeAnimator.frameCount - eyeAnimator.frameIndex);
                } else if (eyeAnimator.direction < 0) {
                    time = frameDuration * eyeAnimator.frameIndex;
                }
                postDelayed(changeInputType, time / 2);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Eye animation while the password is revealed/concealed.
     */
    final static class EyeAnimator extends Handler {
        static final int MSG_STEP = 0;
        static final int MSG_ANIMATE_FRAME = 1;
        final PasswordEditText editText;
        final AnimationDrawable frames;
        final int frameCount;
        int frameIndex;
        int direction;

        public EyeAnimator(PasswordEditText text, Context context) {
            editText = text;
            frames = (AnimationDrawable) context.getResources().getDrawable(R.drawable.pwd_eye_open_close_anim);
            frameCount = frames.getNumberOfFrames();
            resetFrame();
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STEP:
                    advanceFrame();
                    break;
                case MSG_ANIMATE_FRAME:
                    advanceFrame();
                    break;
            }
        }

        final void resetFrame() {
            // Revealed starts on frame 0 and masked on the last frame, so after a reset the drawn
            // eye matches the current type.
            frameIndex = editText.numericMode ? 0 : frameCount - 1;
        }

        private void advanceFrame() {
            // Clearing pending frame messages keeps a single chain running when a new tap restarts
            // the animation.
            removeMessages(MSG_ANIMATE_FRAME);
            int nextFrame = frameIndex + direction;
            // Stops once the next index would leave 0..frameCount-1. Each accepted step waits for
            // the duration of the frame it leaves.
            if (nextFrame >= 0 && nextFrame < frameCount) {
                int frameDuration = frames.getDuration(frameIndex);
                frameIndex = nextFrame;
                sendEmptyMessageDelayed(MSG_ANIMATE_FRAME, frameDuration);
            }
            // Redraws on every message, including the last one, which does not move the frame.
            editText.invalidate();
        }
    }
}
