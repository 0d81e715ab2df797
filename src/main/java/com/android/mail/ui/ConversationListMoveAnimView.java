/*
 * Animates conversations moving out of a list as an overlay, in one of two modes fixed at
 * construction. Single mode draws a live item view with a blurred shadow and a fading dark
 * overlay; batch mode draws a stack of copies of one snapshot bitmap under a folder icon and
 * label. Callers first fill the package-private fields (item view or snapshot, content size, start
 * offsets, stack count, text position) and the clip bounds and target Y, then start one of the
 * do*Anim methods. Each animator update writes transY, alphas or scale and calls invalidate(), and
 * onDraw reads those fields, so the fields are the only channel between animation and drawing.
 * Phase changes go to the listener, and release() recycles the bitmaps and sets a flag that stops
 * onDraw from drawing.
 */
package com.android.mail.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.android.mail.R;
import com.android.mail.browse.ConversationItemView;
import com.android.mail.utils.EmailBitmapUtils;
import com.android.mail.utils.Utils;
import com.android.mail.utils.view.AnimatorListenerWrapper;

/**
 * An overlay view that is used to visualize moving conversations out of a conversation list.
 * It draws either a single item or a stack of items moving towards a target position.
 */
public class ConversationListMoveAnimView extends View {
    /**
     * Which callbacks fire depends on the path: the gather animator or the single move's first
     * track reports gather start; the move-to-target animators report move start and end;
     * cancel-finished comes only from the reversed gather in batch mode.
     */
    public interface ConversationListMoveAnimListener {
        void onGatherStart();
        void onMoveStart();
        void onMoveEnd();
        void onAnimationFinished();
        void onCancelFinished();
    }

    /**
     * Create a bitmap of the same size as the view, on a white background, from an arbitrary view.
     * This is used for animation purposes.
     */
    public static Bitmap captureView(View view) {
        // RGB_565 has no alpha channel, so the opaque white fill below is the background. The view
        // must already be measured, because a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(
                view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);

        Canvas c = new Canvas(bitmap);
        c.drawARGB(255, 255, 255, 255);
        // The clip starts at x=1, so the leftmost pixel column stays white. For example, a width
        // of 300 clips to [1,301), which the bitmap bounds cut to [1,300).
        c.clipRect(1, 0, view.getMeasuredWidth() + 1, view.getMeasuredHeight());
        view.draw(c);

        return bitmap;
    }

    /**
     * Create a bitmap that is slightly narrower than the view from an arbitrary view.
     */
    public static Bitmap captureViewCropped(View view) {
        // The bitmap is 5 pixels narrower than the measured width, so the view must be wider than
        // 5 pixels. Drawing is unclipped, so the view's rightmost 5 columns fall outside the
        // bitmap, and there is no background fill as in captureView.
        Bitmap bitmap = Bitmap.createBitmap(
                view.getMeasuredWidth() - 5, view.getMeasuredHeight(), Bitmap.Config.RGB_565);

        Canvas c = new Canvas(bitmap);
        view.draw(c);

        return bitmap;
    }

    /**
     * These keys tie each PropertyValuesHolder to its getAnimatedValue lookup. The single move's
     * scale uses the literal "property_scale" on both sides instead.
     */
    private static final String PROPERTY_TRANS_X = "property_trans_x";
    private static final String PROPERTY_TRANS_Y = "property_trans_y";
    private static final String PROPERTY_ALPHA = "property_alpha";

    /**
     * The constructor stores the type, and onDraw handles only these two values; any other value
     * draws nothing.
     */
    private static final int TYPE_SINGLE = 0;
    private static final int TYPE_BATCH = 1;

    /**
     * Both move-to-target animators end at finalTargetY + 100, while the badge is drawn relative
     * to the live value in every frame. End handlers reset it to 0, so set it before each move.
     */
    float finalTargetY = 0;

    private int moveType;

    /**
     * Single-mode inputs set by callers. In batch mode shadowBitmap is instead extracted lazily
     * from the snapshot in onDraw.
     */
    ConversationItemView itemView;
    Bitmap shadowBitmap;
    Paint shadowPaint;
    private Bitmap badgeBitmap;
    /*package*/ ConversationListMoveAnimListener animListener;

    // For moving the item up. The bigger this number, the farther down it moves
    float transY;
    /**
     * startTransX and startTransY are read only when a move animator is built; transX, transY and
     * scale are then overwritten every frame.
     */
    float transX;
    float scale = 1.0f;
    /**
     * This is the alpha of the black overlay in single mode, 0 to 255; the single move animates it
     * from 0x99 (153) to 0.
     */
    int overlayAlpha = 255;
    float startTransX;
    float startTransY;

    /**
     * Mirrors transY only while gathering, so the folder label stays where the gather left it
     * during later moves.
     */
    float gatherTransY = 0;

    // Cached current values
    int contentWidth = 0;
    int contentHeight = 0;
    /**
     * Both bounds start at 0, which gives an empty clip, so nothing is visible until setClipTop
     * and setClipBottom are called.
     */
    private float clipTop = 0;
    private float clipBottom = 0;

    /**
     * Set to 0.18 times the swipe view height in pixels; for example, a height of 100 gives 18.
     */
    private float badgeOffset = 0;

    // Indicates whether the "fade to black" overlay on top of the current item should
    // be suppressed or not.
    boolean overlaySuppressed = false;
    /**
     * True only from the start to the end of a move-to-target animator.
     */
    boolean showBadge = false;


    /**
     * These matrices are reused for every frame and every stack layer to avoid allocating during
     * drawing.
     */
    private Matrix itemMatrix = new Matrix();
    private Matrix shadowMatrix = new Matrix();
    private float[] matrixValues = new float[9];

    // Stack animation properties
    Bitmap snapshot;
    /**
     * Created only in batch mode and null in single mode, which is fine because only the batch
     * branch of onDraw uses them.
     */
    private Paint bitmapPaint;
    private Paint stackPaint;

    /**
     * Created only in batch mode, like the paints above.
     */
    Paint textPaint;

    // Stack animation data
    private Bitmap folderIcon;
    /**
     * Formatted with the argument 0 at construction.
     */
    String folderLabel;
    /**
     * Both range from 0 to 255 and are applied to textPaint and bitmapPaint at the start of each
     * batch frame.
     */
    int textAlpha;
    int bitmapAlpha;

    float textWidth;
    float textHeight;
    /**
     * onDraw reads these to place the label: the X position directly, and a Y offset added to the
     * computed label height.
     */
    float textX;
    float textYOffset;

    /**
     * Recomputed for each stack layer, so after a frame it holds the value from the nearest layer
     * drawn.
     */
    private float stackScale;

    /**
     * These are per-frame scratch positions, written and read only within a single onDraw pass.
     */
    private float curX;
    private float curY;

    /**
     * Number of layers drawn in batch mode; layer i sits 10*i pixels above transY, and 0 draws no
     * stack.
     */
    int stackCount;

    // Animators
    private ValueAnimator gatherAnimator;
    /**
     * Kept as fields so doCancelAnim can reverse them, which means doCancelAnim must only run
     * after doGatherAnim has created them.
     */
    private ValueAnimator fadeAnimator;
    private ValueAnimator flashAnimator;

    /**
     * Starts at 1, nearly transparent, until the fade animator drives it from 0 to 255.
     */
    int stackAlpha = 1;

    // Specifies whether release has been called on this object. Used to avoid drawing
    // recycled bitmaps in onDraw.
    private boolean released = false;

    /**
     * doCancelAnim removes this listener before reversing, so a reversed gather does not report
     * gather start again.
     */
    private Animator.AnimatorListener gatherListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            animListener.onGatherStart();
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            ConversationListMoveAnimListener listener = animListener;
        }

        @Override public void onAnimationCancel(Animator animator) {}
        @Override public void onAnimationRepeat(Animator animator) {}
    };

    public ConversationListMoveAnimView(Context context, ConversationListMoveAnimListener listener,
            int type) {
        super(context);
        released = false;
        // Create the shadow paint
        shadowPaint = new Paint();
        shadowPaint.setFilterBitmap(true);
        // A radius of 5 with OUTER draws blur only outside the shape's edge, producing a halo; in
        // batch mode this paint also shapes the alpha extracted from the snapshot.
        BlurMaskFilter blurFilter = new BlurMaskFilter(5, BlurMaskFilter.Blur.OUTER);

        badgeOffset = 0.18f * context.getResources().getDimensionPixelOffset(
                R.dimen.swipe_view_height);

        shadowPaint.setColor(Color.GRAY);
        shadowPaint.setMaskFilter(blurFilter);
        // Decoded in both modes; both branches of onDraw skip the whole frame while it is null.
        badgeBitmap = EmailBitmapUtils.decodeResource(R.drawable.ic_cab_check, context);

        if (type == TYPE_BATCH) {
            // Text/bitmap paints are only used for the stack animation
            textPaint = new Paint();
            bitmapPaint = new Paint();
            stackPaint = new Paint();
            stackPaint.setFilterBitmap(true);
            bitmapPaint.setFilterBitmap(true);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(context.getResources().getDimension(R.dimen.swipe_item_text_size));
            textPaint.setColor(Color.WHITE);
            folderIcon = EmailBitmapUtils.decodeResource(R.drawable.ic_grey_folder_40dp, context);
            folderLabel = Utils.getFormattedString(context, R.string.move_folder_name, 0);
        }
        // The callbacks dereference animListener without checks, so the listener must be non-null
        // before any animation starts.
        animListener = listener;
        moveType = type;
    }

    public void setClipTop(float top) {
        clipTop = top;
    }

    public void setClipBottom(float bottom) {
        clipBottom = bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (moveType) {
            case TYPE_SINGLE:
                // Skip the frame while the caller's inputs are missing or after release(), so
                // recycled bitmaps are never drawn.
                if (itemView == null || badgeBitmap == null || shadowBitmap == null || released) {
                    break;
                }
                canvas.save();
                final int borderWidth = 5;
                // Clip to the visible area
                canvas.clipRect(0, clipTop, contentWidth, clipBottom);

                curY = transY;
                // Center this view and subtract off the border+shadow
                curX = transX + (int) (contentWidth * (1 - 0.95) * 0.5) - borderWidth;

                // Scale about the origin first, then translate, so the item's top-left corner
                // lands exactly at (curX, curY).
                itemMatrix.setScale(scale, scale);
                itemMatrix.postTranslate(curX, curY);

                shadowMatrix.setScale(scale, scale);
                // Horizontally this nets to curX (-5 + 5); vertically the shadow sits 5 pixels
                // above the item.
                shadowMatrix.postTranslate(curX - borderWidth + 5, curY - borderWidth);

                // Draw a shadow
                canvas.save();
                canvas.drawBitmap(shadowBitmap, shadowMatrix, shadowPaint);
                canvas.restore();

                // Draw the item itself
                canvas.save();
                // Clip to the scaled item, skipping its first borderWidth pixels so the left edge
                // of the shadow shows through.
                canvas.clipRect(curX + borderWidth, curY, curX + contentWidth * scale,
                        curY + contentHeight * scale);
                // setMatrix replaces the canvas matrix instead of combining with it; the restore()
                // below brings back the saved one.
                canvas.setMatrix(itemMatrix);
                itemView.draw(canvas);
                canvas.restore();

                if (!overlaySuppressed) {
                    // Draw the overlay on top of this item
                    canvas.save();
                    itemMatrix.getValues(matrixValues);
                    canvas.clipRect(curX + borderWidth, curY, curX + contentWidth * scale,
                            curY + contentHeight * scale);
                    // Fills the current clip, which is the item's area, with black at
                    // overlayAlpha.
                    canvas.drawARGB(overlayAlpha, 0, 0, 0);
                    canvas.restore();
                }
                if (showBadge) {
                    // See if we need to draw the check badge.
                    canvas.save();
                    // Place the badge at x=0 with its bottom 5 pixels above finalTargetY +
                    // badgeOffset; for example, a target of 500, an offset of 18 and a badge 48
                    // high give y=465.
                    canvas.drawBitmap(badgeBitmap, 0,
                            finalTargetY + badgeOffset - badgeBitmap.getHeight() - borderWidth,
                            null);
                    canvas.restore();
                }

                canvas.restore();
                break;
            case TYPE_BATCH:
                if (snapshot == null || badgeBitmap == null || released) {
                    break;
                }
                canvas.save();
                // Clip to the visible area
                canvas.clipRect(0, clipTop, contentWidth, clipBottom);

                // Both alphas are applied per frame because different animators change them
                // independently.
                bitmapPaint.setAlpha(bitmapAlpha);
                textPaint.setAlpha(textAlpha);

                // Draw the folder icon
                canvas.drawBitmap(folderIcon, 0, 0, bitmapPaint);

                // Draw the text describing the folder name
                canvas.drawText(folderLabel, textX,
                        (gatherTransY - stackCount * 10) / 2  + textYOffset, textPaint);

                // Draw the stack of items
                for (int i = stackCount; i > 0; i--) {
                    // Checked on each pass because the snapshot can be recycled between layers.
                    if (snapshot == null || snapshot.isRecycled()) {
                        break;
                    }
                    curY = transY - i * 10;
                    stackScale = 0.95f - i * 0.01f;
                    curX = (int) (contentWidth * (1 - stackScale) * 0.5f);
                    stackPaint.setAlpha(stackAlpha);
                    shadowPaint.setAlpha(stackAlpha);

                    itemMatrix.setScale(stackScale, stackScale);
                    itemMatrix.postTranslate(curX, curY);

                    shadowMatrix.setScale(stackScale, stackScale);
                    final int border = 5;
                    shadowMatrix.postTranslate(curX - border, curY - border);

                    if (shadowBitmap == null) {
                        // Extracted once from the snapshot through the blurring paint; later
                        // layers and frames reuse the result.
                        shadowBitmap = snapshot.extractAlpha(shadowPaint, null);
                    }

                    // Draw a shadow
                    canvas.save();
                    canvas.drawBitmap(shadowBitmap, shadowMatrix, shadowPaint);
                    canvas.restore();

                    // Draw the item itself
                    canvas.save();
                    canvas.drawBitmap(snapshot, itemMatrix, stackPaint);
                    canvas.restore();
                }

                if (showBadge) {
                    // Draw the check badge
                    canvas.save();
                    canvas.drawBitmap(badgeBitmap, 0,
                            finalTargetY + badgeOffset - badgeBitmap.getHeight() - 5, null);
                    canvas.restore();
                }
                canvas.restore();
                break;
        }
    }

    /**
     * Starts three staggered animators: gather moves transY from 40 to 190 over 150–450 ms, fade
     * raises stack and text alpha over 300–450 ms, and flash raises the icon alpha over 350–450
     * ms. All three finish together at 450 ms.
     */
    public void doGatherAnim() {
        // Create the gather animator

        PropertyValuesHolder gatherPvh = PropertyValuesHolder.ofInt(PROPERTY_TRANS_Y, 40, 190);
        gatherAnimator = ValueAnimator.ofPropertyValuesHolder(gatherPvh);

        ValueAnimator.AnimatorUpdateListener updateListener =
                new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // ofInt produces Integer values, which are widened into the float transY.
                transY = (Integer) animator.getAnimatedValue(PROPERTY_TRANS_Y);
                gatherTransY = transY;
                invalidate();
            }
        };

        gatherAnimator.addUpdateListener(updateListener);
        gatherAnimator.setDuration(300);
        gatherAnimator.setInterpolator(new DecelerateInterpolator());
        gatherAnimator.setStartDelay(150);
        gatherAnimator.addListener(gatherListener);

        PropertyValuesHolder fadePvh = PropertyValuesHolder.ofInt(PROPERTY_ALPHA, 0, 255);
        fadeAnimator = ValueAnimator.ofPropertyValuesHolder(fadePvh);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                stackAlpha = (Integer) animator.getAnimatedValue(PROPERTY_ALPHA);
                textAlpha = stackAlpha;
                invalidate();
            }
        });
        fadeAnimator.setDuration(150);
        fadeAnimator.setInterpolator(new DecelerateInterpolator());
        fadeAnimator.setStartDelay(300);

        PropertyValuesHolder flashPvh = PropertyValuesHolder.ofInt(PROPERTY_ALPHA, 0, 255);
        flashAnimator = ValueAnimator.ofPropertyValuesHolder(flashPvh);
        flashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                bitmapAlpha = (Integer) animator.getAnimatedValue(PROPERTY_ALPHA);
                invalidate();
            }
        });
        flashAnimator.setDuration(100);
        flashAnimator.setInterpolator(new DecelerateInterpolator());
        flashAnimator.setStartDelay(350);
        flashAnimator.start();
        gatherAnimator.start();
        fadeAnimator.start();
    }

    /**
     * Acts only in batch mode, reversing all three gather animators with no delays so the stack
     * ungathers and fades from its current state. The replacement listener reports
     * onCancelFinished whether the gather ends or is cancelled, and this needs doGatherAnim to
     * have run first.
     */
    public void doCancelAnim() {
        if (moveType != TYPE_SINGLE) {
            gatherAnimator.setStartDelay(0);
            gatherAnimator.setDuration(200);
            gatherAnimator.removeListener(gatherListener);
            gatherAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    ConversationListMoveAnimListener listener = animListener;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    animListener.onCancelFinished();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    animListener.onCancelFinished();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            fadeAnimator.setDuration(100);
            fadeAnimator.setStartDelay(0);
            flashAnimator.setStartDelay(0);
            flashAnimator.reverse();
            fadeAnimator.reverse();
            gatherAnimator.reverse();
        }
    }

    /**
     * Moves transY to 140 over 300 ms, starting from startTransY in single mode or from 190 in
     * batch mode, which is where the gather ends; it reports onMoveStart when it starts.
     */
    public void doMoveUpAnim() {
        // Create the MoveUp animator
        final ValueAnimator anim = ValueAnimator.ofFloat(
                moveType == TYPE_SINGLE ? startTransY : 190, 140);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                transY = (Float) animator.getAnimatedValue();
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerWrapper() {
            @Override
            public void onAnimationStart(Animator animator) {
                animListener.onMoveStart();
            }
        });
        anim.setDuration(300);
        anim.setInterpolator(CubicInterpolator.MOVE_UP);
        anim.start();
    }

    /**
     * Runs two tracks started at the same moment. From 0 to 300 ms the item moves to (0, 140),
     * shrinks from 1 to 0.95 and its overlay fades from 153 to 0; from 300 to 600 ms it slides
     * from 140 to finalTargetY + 100 with the badge shown. finalTargetY is read when this method
     * runs, so setFinalTargetY must come first.
     */
    public void doSingleMoveAnim() {
        // 1) Move the item up, scale it down, move it horizontally and fade out the overlay
        final PropertyValuesHolder animPvh =
                PropertyValuesHolder.ofFloat(PROPERTY_TRANS_Y, startTransY, 140);
        final PropertyValuesHolder xPvh =
                PropertyValuesHolder.ofFloat(PROPERTY_TRANS_X, startTransX, 0);
        final PropertyValuesHolder scalePvh =
                PropertyValuesHolder.ofFloat("property_scale", 1f, 0.95f);
        final PropertyValuesHolder alphaPvh =
                PropertyValuesHolder.ofInt(PROPERTY_ALPHA, 0x99, 0);
        final ValueAnimator anim = ValueAnimator.ofPropertyValuesHolder(xPvh, animPvh, alphaPvh,
                scalePvh);
        anim.setDuration(300);
        anim.setInterpolator(CubicInterpolator.MOVE_UP);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                transY = (Float) animator.getAnimatedValue(PROPERTY_TRANS_Y);
                transX = (Float) animator.getAnimatedValue(PROPERTY_TRANS_X);
                scale = (float) (Float) animator.getAnimatedValue("property_scale");
                overlayAlpha = (Integer) animator.getAnimatedValue(PROPERTY_ALPHA);
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerWrapper() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Reset here because the second track of an earlier run leaves the overlay
                // suppressed.
                overlaySuppressed = false;
                animListener.onGatherStart();
            }
        });

        // 2) Move the item to the target position without the overlay
        // 3) Show the check badge while the item moves
        PropertyValuesHolder shadowPvh =
                PropertyValuesHolder.ofFloat(PROPERTY_TRANS_Y, 140, finalTargetY + 100);
        ValueAnimator shadowAnim = ValueAnimator.ofPropertyValuesHolder(shadowPvh);
        shadowAnim.setDuration(300);
        shadowAnim.setStartDelay(300);
        shadowAnim.setInterpolator(CubicInterpolator.MOVE_TO_TARGET);
        shadowAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                transY = (Float) animator.getAnimatedValue(PROPERTY_TRANS_Y);
                invalidate();
            }
        });
        shadowAnim.addListener(new AnimatorListenerWrapper() {
            @Override
            public void onAnimationStart(Animator animator) {
                // From here on the overlay stays hidden; nothing in this method turns it back on.
                overlaySuppressed = true;
                animListener.onMoveStart();
                showBadge = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Move end is reported before finished, and only the end path clears the badge and
                // target; the cancel path reports finished alone.
                animListener.onMoveEnd();
                animListener.onAnimationFinished();
                showBadge = false;
                finalTargetY = 0;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                animListener.onAnimationFinished();
            }
        });

        // Run the combination animation
        anim.start();

        // Also run the second animation track
        shadowAnim.start();
    }

    public void setFinalTargetY(float targetY) {
        finalTargetY = targetY;
    }

    /**
     * Batch move. The stack rises over 0–300 ms, slides to finalTargetY + 100 over 300–600 ms, the
     * label fades over 300–600 ms and the icon fades over 400–700 ms; onAnimationFinished is
     * reported when the set ends or is cancelled.
     */
    public void doMoveToFolderAnim() {
        // Move the stack up first
        doMoveUpAnim();

        // Then slide it to the target position
        final ValueAnimator slideAnim = ValueAnimator.ofFloat(140, finalTargetY + 100);
        slideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                transY = (Float) animator.getAnimatedValue();
                invalidate();
            }
        });
        slideAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                // This clears the badge and resets the target for the next run, but unlike the
                // single move it does not report onAnimationFinished itself; the set's listener
                // does that.
                animListener.onMoveEnd();
                showBadge = false;
                finalTargetY = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {
                animListener.onMoveStart();
                showBadge = true;
            }
        });
        slideAnim.setDuration(300);
        slideAnim.setInterpolator(CubicInterpolator.MOVE_TO_TARGET);
        slideAnim.setStartDelay(300);

        // Fade out the folder icon
        final ValueAnimator fadeItemAnim =
                ValueAnimator.ofPropertyValuesHolder(
                        PropertyValuesHolder.ofInt(PROPERTY_ALPHA, 255, 0));
        fadeItemAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                bitmapAlpha = (Integer) animator.getAnimatedValue(PROPERTY_ALPHA);
                invalidate();
            }
        });
        fadeItemAnim.setDuration(300);
        fadeItemAnim.setStartDelay(400);
        fadeItemAnim.setInterpolator(new DecelerateInterpolator());
        fadeItemAnim.start();

        // Fade out the folder label
        final ValueAnimator fadeText = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofInt(PROPERTY_ALPHA, 255, 0));
        fadeText.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                textAlpha = (Integer) animator.getAnimatedValue(PROPERTY_ALPHA);
                invalidate();
            }
        });
        fadeText.setDuration(300);
        fadeText.setStartDelay(300);
        fadeText.setInterpolator(new DecelerateInterpolator());
        fadeText.start();

        AnimatorSet set = new AnimatorSet();
        set.playTogether(slideAnim, fadeItemAnim, fadeText);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animListener.onAnimationFinished();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                animListener.onAnimationFinished();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    /**
     * Sets the flag before recycling so that a draw arriving afterwards skips the recycled
     * bitmaps. The badge is recycled too, so this view cannot animate again after this call.
     */
    public final void release() {
        // Set the flag for this object to be released. This will prevent onDraw from drawing
        // the recycled bitmaps of this class.
        released = true;
        EmailBitmapUtils.recycle(shadowBitmap);
        EmailBitmapUtils.recycle(badgeBitmap);
        EmailBitmapUtils.recycle(folderIcon);
        EmailBitmapUtils.recycle(snapshot);
        System.gc();
    }
}
