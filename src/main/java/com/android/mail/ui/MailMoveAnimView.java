/*
 * Draws a moving, scaled copy of another view with a drop shadow, to animate a message sliding up,
 * shrinking and dropping down. onDraw paints a shadow drawable around the content, then draws the
 * content at positionY under a matrix that scales it and centres it horizontally, all clipped
 * between clipTop and clipBottom. doMoveUpAnim records the resting position that doMoveDownAnim
 * later starts from. Once doMoveDownAnim sets a nonzero bottomOffset, the clip is extended and a
 * shadow bitmap is drawn near that offset. The content's size is captured on the first draw.
 */
package com.android.mail.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.mail.R;
import com.android.mail.utils.EmailBitmapUtils;

public class MailMoveAnimView extends View {

    private View content;
    /**
     * Set by doMoveUpAnim and used as the starting point of the move-down animation; it stays 0 if
     * doMoveUpAnim never ran.
     */
    private float restingY = 0;
    /**
     * Zero until doMoveDownAnim runs; a nonzero value extends the clip and turns on the bitmap
     * shadow.
     */
    private float bottomOffset = 0;
    private float clipTop = 0;
    private float clipBottom = 0;
    Bitmap bitmap;
    private float positionY = 0;
    /**
     * Taken once from the content on the first draw, so later size changes of the content are not
     * picked up.
     */
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;
    private Paint paint;
    private Drawable shadowDrawable;
    private float shadowOffset = 0;
    float scale = 1.0f;
    boolean hidden = false;

    public MailMoveAnimView(Context context, View content) {
        super(context);
        hidden = false;
        this.content = content;
        shadowDrawable = context.getResources().getDrawable(R.drawable.mail_move_bg_shadow);
        bitmap = EmailBitmapUtils.decodeResource(R.drawable.hole_shadow, context);
        // The shadow offset is 18% of the shadow size dimension.
        shadowOffset = context.getResources().getDimensionPixelOffset(R.dimen.mail_move_shadow_size) * 0.18f;

        paint = new Paint();
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(25, BlurMaskFilter.Blur.OUTER);
        paint.setColor(Color.BLACK);
        paint.setAlpha(50);
        paint.setMaskFilter(blurMaskFilter);

    }

    /**
     * Neither clip setter invalidates, so a new value shows on the next draw.
     */
    public void setClipTop(float clipTop) {

        this.clipTop = clipTop;
    }

    public void setClipBottom(float clipBottom) {

        this.clipBottom = clipBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (content == null || bitmap == null || hidden) {
            return;
        }
        if (bitmapWidth == 0) {
            bitmapWidth = content.getWidth();
            bitmapHeight = content.getHeight();
        }
        //restrict drawing area
        canvas.clipRect(0, clipTop, bitmapWidth,
                bottomOffset == 0 ? clipBottom : clipBottom + shadowOffset - 5);
        // centre the scaled content horizontally
        float offsetX = (int) (bitmapWidth * (1.0f - scale) * 0.5f);

        Matrix matrix = new Matrix();
        // With pre-concatenation the scale is applied to the content first and the translation
        // after, so the content shrinks about its own origin and then moves into place.
        matrix.preTranslate(offsetX, positionY);
        matrix.preScale(scale, scale);


        canvas.save();
        // The shadow extends 22 px beyond the scaled content on every side.
        shadowDrawable.setBounds((int) offsetX - 22, (int) positionY - 22,
                (int) offsetX + (int) (bitmapWidth * scale) + 22,
                (int) positionY + (int) (bitmapHeight * scale) + 22);
        shadowDrawable.draw(canvas);
        canvas.restore();


        canvas.save();
        // setMatrix replaces the canvas's whole matrix, including any transform already on it,
        // until restore.
        canvas.setMatrix(matrix);
        content.draw(canvas);

        canvas.restore();
        //show fake for shadow
        if (bottomOffset != 0) {
            canvas.save();
            // Places the bitmap's bottom edge at bottomOffset + shadowOffset - 5.
            canvas.drawBitmap(bitmap, 0, bottomOffset + shadowOffset - bitmap.getHeight() - 5,
                    null);
            canvas.restore();
        }

    }

    public void setPositionY(float y) {
        positionY = y;
        invalidate();
    }


    public void doScaleAnim(float endScale) {
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(1f, endScale);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The scale is stored without invalidate, so it appears on the next redraw, such
                // as one caused by setPositionY.
                scale = (Float) animation.getAnimatedValue();
            }
        });
        scaleAnim.setDuration(200);
        scaleAnim.setInterpolator(CubicInterpolator.SCALE_INTERPOLATOR);

        scaleAnim.start();
    }


    public void doMoveUpAnim(float finalPosiitonY, Animator.AnimatorListener endListener) {
        // Stored before animating so that doMoveDownAnim can start from this position.
        restingY = finalPosiitonY;
        ValueAnimator moveUp = ValueAnimator.ofFloat(positionY, finalPosiitonY);

        moveUp.addListener(endListener);
        moveUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPositionY((Float) animation.getAnimatedValue());
            }
        });

        moveUp.setDuration(300);
        moveUp.setInterpolator(CubicInterpolator.MOVE_INTERPOLATOR);
        moveUp.start();
    }

    public void doMoveDownAnim(float finalPosition, Animator.AnimatorListener endListener) {
        bottomOffset = finalPosition;
        // The drop ends 100 px below the given position.
        ValueAnimator moveDown = ValueAnimator.ofFloat(restingY, bottomOffset + 100);
        moveDown.addListener(endListener);
        moveDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPositionY((Float) animation.getAnimatedValue());
            }
        });

        moveDown.setDuration(450);
        moveDown.setInterpolator(CubicInterpolator.MOVE_INTERPOLATOR);
        moveDown.start();
    }
}
