/*
 * A floating, draggable thumbnail of a minimized compose draft that also accepts dragged
 * attachments. It draws a back and a front bitmap through one shared matrix, with optional layers
 * painted between them and on top. While a drag hovers over it, it scales around its centre.
 * Touches move it inside the measured area and a short tap reopens the draft; a drop plays a
 * two-stage animation. The tasks, listeners and handler work through its package and public
 * fields, such as draftMessageId, attachments and isLoadingAttachments.
 */
package com.android.mail.ui;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.LoaderManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.android.mail.R;
import com.android.mail.attachment.AttachmentValidator;
import com.android.mail.utils.EventMultiTrigger;
import com.android.mail.utils.EventTrigger;
import com.android.mail.utils.view.DrawRelay;
import com.android.mail.utils.view.OnDrawListener;

import java.util.ArrayList;
import java.util.List;

public class FloatMinimizeComposeView extends View implements DropTarget, DrawRelay.DrawSwitcher {
	public ControllableActivity activity;

	public Paint paint = new Paint();
	public Bitmap backBitmap;
	public Bitmap frontBitmap;
	public int bottomMargin = 0;
	public int rightMargin = 0;
	private Rect imageBounds = new Rect();
	/**
	 * Zoom around the image centre: 1.0 means no scaling, and the scale listeners move it between
	 * 1.0 and 1.1.
	 */
	float scale = 1.0f;
	/**
	 * originX and originY are the matrix translation that getOffsetX and getOffsetY treat as zero
	 * offset.
	 */
	public float originX;
	public float originY;
	public Matrix mMatrix;
	/**
	 * Items of the current drag, set in onDragStarted; AddAttachmentsRunnable casts each item to
	 * Attachment.
	 */
	ArrayList attachments;
	AttachmentValidator attachmentValidator;
	long draftMessageId;
	public LoaderManager loaderManager;
	public MailSendView.MinimizeMailAnimationListener minimizeListener;
	public EventMultiTrigger multiTrigger = new EventMultiTrigger();
	private EventTrigger layoutTrigger = new EventTrigger();
	final FloatMinimizeComposeView$DraftMessageLoaderCallbacks draftLoaderCallbacks =
			new FloatMinimizeComposeView$DraftMessageLoaderCallbacks(this);
	private boolean drawEnabled = true;
	public Handler mHandler = new MinimizeHandler(this);

	/**
	 * While true, a short tap does not reopen the draft; LoadFolderTask and the delete listeners
	 * clear it.
	 */
	public boolean isLoadingAttachments = false;
	public Runnable addAttachmentsRunnable = new AddAttachmentsRunnable(this);
	boolean isDeleteAnimRunning = false;

	private ValueAnimator scaleUpAnimator;
	private ValueAnimator scaleDownAnimator;
	private long lastTouchDownTime;

	/**
	 * The front layer paints above the front bitmap and the behind layer paints between the two
	 * bitmaps; the drop listeners swap them.
	 */
	OnDrawListener frontDrawListener;
	OnDrawListener behindDrawListener;

	public FloatMinimizeComposeView(Context context) {
		super(context);
	}

	public FloatMinimizeComposeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatMinimizeComposeView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs the callbacks waiting on key 1, such as a moveBy that was deferred until the view
		// had a measured width.
		layoutTrigger.runCallbacks(1);
	}

	public void setMovementToMailSendView() {
		MailSendView mailSendView = MailSendView.getInstance(getContext().getApplicationContext());
		float offsetX = getOffsetX();
		float offsetY = getOffsetY();
		if (mailSendView.mTranslationX == null) {
			mailSendView.mTranslationX = 0f;
			mailSendView.mMailerTranslation = 0f;
		}
		// Stores the drag offset plus the send view's base offset (e.g. an offset of 40 with
		// mOffsetX 10 stores 50), then tells the listener the position was saved.
		mailSendView.mTranslationX = offsetX + mailSendView.mOffsetX;
		mailSendView.mMailerTranslation = offsetY + mailSendView.mOffsetY;
		minimizeListener.onPositionSaved();
	}

	@Override
	public void setDrawEnabled(boolean enabled) {
		drawEnabled = enabled;
	}

	@Override
	public void draw(Canvas canvas) {
		if (!drawEnabled) {
			return;
		}

		// Without scaling the shared matrix is used directly; otherwise a copy gets the extra
		// scale, so draw never changes mMatrix itself.
		Matrix m = mMatrix;
		if (scale != 1.0f) {
			m = new Matrix();
			m.set(mMatrix);
			Rect bounds = getImageBounds();
			float x = bounds.centerX();
			float y = bounds.centerY();
			// Scaling pivots on the image centre; e.g. scale 1.1 on a 100-pixel-wide image grows
			// it by 5 pixels on each side.
			m.postScale(scale, scale, x, y);
		}
		canvas.save();
		canvas.setMatrix(m);
		canvas.drawBitmap(backBitmap, 0, 0, paint);
		canvas.restore();

		// The order matters: the behind layer covers the back bitmap but sits under the front one,
		// which makes the dropped drawable seem to sink into the image.
		if (behindDrawListener != null) {
			behindDrawListener.onDraw(canvas);
		}

		canvas.save();
		canvas.setMatrix(m);
		canvas.drawBitmap(frontBitmap, 0, 0, paint);
		canvas.restore();

		if (frontDrawListener != null) {
			frontDrawListener.onDraw(canvas);
		}
	}



	private float[] matrixValues = new float[9];
	private float touchRawX = 0;
	private float touchRawY = 0;
	private float downRawX = 0;
	private float downRawY = 0;
	public final float getOffsetX() {
		mMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MTRANS_X] - originX;
	}

	public final float getOffsetY() {
		mMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MTRANS_Y] - originY;
	};

    /**
     * Returns the shared imageBounds rect, which the next call overwrites, holding the front
     * bitmap's rectangle after translation and scaling about its centre. E.g. a 100x80 bitmap at
     * scale 1.1 translated to (20, 30) gives sx 110 and sy 88, left (100-110)/2+20 = 15, top
     * (80-88)/2+30 = 26, right 125 and bottom 114.
     */
    private Rect getImageBounds() {
        mMatrix.getValues(matrixValues);
        int h = frontBitmap.getHeight();
        int w = frontBitmap.getWidth();
        int sy = (int) (h * scale);
        int sx = (int) (w * scale);
        Rect rect = imageBounds;
        rect.left = (w - sx) / 2 + (int) matrixValues[Matrix.MTRANS_X];
        rect.top = (h - sy) / 2 + (int) matrixValues[Matrix.MTRANS_Y];
        rect.right = rect.left + sx;
        rect.bottom = rect.top + sy;

        return rect;
    }

    @Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// A down event outside the image returns false, so the later events of that
				// gesture are not delivered to this view.
				if (getImageBounds().contains((int) ev.getX(), (int) ev.getY())) {
                    touchRawX = ev.getRawX();
                    touchRawY = ev.getRawY();
					downRawX = touchRawX;
					downRawY = touchRawY;
					lastTouchDownTime = System.currentTimeMillis();
				} else {
					return false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves by the change since the previous event, not since the down event, and
				// truncates each step to whole pixels.
				float dx = ev.getRawX() - touchRawX;
				float dy = ev.getRawY() - touchRawY;
				touchRawX = ev.getRawX();
				touchRawY = ev.getRawY();
				moveBy((int) dx, (int) dy);
				break;
			case MotionEvent.ACTION_UP:
				setMovementToMailSendView();
                // a short tap reopens the draft
                if (System.currentTimeMillis() - lastTouchDownTime < 150
						&& Math.abs(ev.getRawX() - downRawX) < 50 && Math.abs(ev.getRawY() - downRawY) < 50) {
					// A tap means under 150 ms and under 50 pixels on each axis, e.g. 120 ms with
					// 30 pixels of travel. The start is handed to the send view as a one-shot
					// callback for event 0 rather than run here, and it is skipped while
					// attachments are loading.
					if(!isLoadingAttachments) {
						EventTrigger trigger = new EventTrigger();
						final MailSendView mailSendView = MailSendView.getInstance(getContext().getApplicationContext());
						trigger.addOneShotCallback(0, new StartDraftRunnable(this, mailSendView));
						mailSendView.setEventTrigger(trigger);
					}
                }
				break;
		}
		return true;
	}

    public final void moveBy(int x, int y) {
        // Before measurement the limits below would use a zero width, so the move is queued and
        // replayed from onMeasure.
        if (getMeasuredWidth() <= 0) {
            // not measured yet, move once the layout is known
            layoutTrigger.addOneShotCallback(1, new MoveByRunnable(this, x, y));
        } else {
            mMatrix.getValues(tempMatrixValues);

            // The limits keep the translation between 0 and the measured size minus the margin,
            // with a top limit of 5 pixels. E.g. at translation x 30, a move of -50 becomes -30;
            // with width 500, right margin 100 and x 380, a move of +50 becomes +20.
            if (x < 0) {
                x = Math.max(x, ((int) tempMatrixValues[Matrix.MTRANS_X]*-1));
            } else if(x > 0) {
				x = Math.min(x, getMeasuredWidth()-rightMargin-((int) tempMatrixValues[Matrix.MTRANS_X]));
            }
            if (y < 0) {
                y = Math.max(y, ((int) tempMatrixValues[Matrix.MTRANS_Y]*-1)+5);
            } else if(y >0) {
                y = Math.min(y, getMeasuredHeight()-bottomMargin-((int) tempMatrixValues[Matrix.MTRANS_Y]));
            }
                mMatrix.postTranslate(x, y);
            invalidate();
        }
    }

	private float[] tempMatrixValues = new float[9];
	private Rect tempRect = new Rect();

    private boolean drawableIntersectsBounds(Drawable drag, float x, float y) {
		// Copies the drawable's bounds, so shifting by (x, y) leaves the drawable itself
		// unchanged; intersect then overwrites the reused tempRect.
		tempRect.set(drag.getBounds());
		int dx = (int) (x);
		int dy = (int) (y);
		tempRect.offset(dx, dy);
		return tempRect.intersect(getImageBounds());
	}

	private boolean isScaledUp = false;
	private boolean isScaledDown = false;
	/**
	 * The animators are built on first use and reused. A request that arrives while either one is
	 * running is dropped, and the two flags make up and down alternate, so a scale-down follows
	 * only a scale-up.
	 */
	private void animateScale(boolean scaleUp, long delay) {
		if (scaleUpAnimator == null || scaleDownAnimator == null) {
			scaleUpAnimator = new ValueAnimator();
			scaleUpAnimator.setFloatValues(1.0f, 1.1f);
			scaleUpAnimator.setInterpolator(CubicInterpolator.DEFAULT);
			scaleUpAnimator.setDuration(100);
			scaleUpAnimator.addUpdateListener(new ScaleUpUpdateListener(this));

			scaleDownAnimator = new ValueAnimator();
			scaleDownAnimator.setFloatValues(1.1f, 1.0f);
			scaleDownAnimator.setInterpolator(new DecelerateInterpolator(1));
			scaleDownAnimator.setDuration(300);
			scaleDownAnimator.addUpdateListener(new ScaleDownUpdateListener(this));
		}
		if (scaleUpAnimator.isRunning() || scaleDownAnimator.isRunning()) {
			return;
		}
		if (scaleUp && !isScaledUp) {
			scaleUpAnimator.start();

			isScaledUp = true;
			isScaledDown = false;
		}
		if (!scaleUp && !isScaledDown && isScaledUp) {
			scaleDownAnimator.setStartDelay(delay);
			scaleDownAnimator.start();

			isScaledUp = false;
			isScaledDown = true;
		}
	}

	@Override
	public final boolean onDragStarted(List l) {
		attachments = (ArrayList) l;
		return true;
	}

	@Override
	public final boolean onDragOver(Drawable drag, float x, float y) {
		// Each drag move scales the image up while the drawable overlaps it and back down once it
		// leaves.
		boolean intersects = drawableIntersectsBounds(drag, x, y);
		animateScale(intersects, 0);

		return intersects;
	}

	@Override
	public final boolean onDrop(Drawable drag, float x, float y) {
		if (!drawableIntersectsBounds(drag, x, y)) {
			return false;
		}

		final Rect dragBounds = drag.getBounds();
            final float dragFromX = dragBounds.left + x;

		final float dragFromY = dragBounds.top + y;
        final float dragTopOffset = dragBounds.top;
        // keep only the size of the dragged drawable
        dragBounds.offset(-dragBounds.left, -dragBounds.top);

            final Rect imageBounds = getImageBounds();
            final float dragToY = imageBounds.top + dragTopOffset;

		final Rect clipRect = new Rect();
		int dragDrawSmall = getResources().getDimensionPixelOffset(R.dimen.drag_draw_small);
		// The final x centres the drawable on the image, shifted left by the drag_draw_small
		// dimension; e.g. image centre 200, drawable width 80 and dimension 10 give 200 - 40 - 10
		// = 150.
		final int dragToScale = imageBounds.centerX() - dragBounds.width() / 2 - dragDrawSmall;

		final ValueAnimator alphaAnimator = new ValueAnimator();
		alphaAnimator.setDuration(250);
            // Second stage: the drawable slides from the target top down to the image bottom,
            // drawn clipped behind the front bitmap.
            alphaAnimator.setFloatValues(dragToY, imageBounds.bottom);
            alphaAnimator.addUpdateListener(new InvalidateUpdateListener(this));

		final DropClipDrawListener postDraw = new DropClipDrawListener(
				clipRect, imageBounds, dragToScale, alphaAnimator,
				drag);

		final AnimatorSet dropSet = new AnimatorSet();
		final ValueAnimator dropAnimatorX = new ValueAnimator();
		dropAnimatorX.setFloatValues(dragFromX, dragToScale);
		final ValueAnimator dropAnimatorY = new ValueAnimator();
		dropAnimatorY.setFloatValues(dragFromY, dragToY);
		dropAnimatorY
				.addUpdateListener(new DropInvalidateUpdateListener(this));

		dropSet.setDuration(250);
		dropSet.playTogether(dropAnimatorX, dropAnimatorY);

		frontDrawListener = new DropDrawListener(
				dropAnimatorX, dropAnimatorY, drag);

		// The first stage ends by swapping the front layer for the clipped behind layer; the
		// second ends by clearing that layer and firing the multi-trigger.
		dropSet.addListener(new DropEndListener(this,
				postDraw));
		alphaAnimator.addListener(new DropFinishListener(this));

		final AnimatorSet set = new AnimatorSet();
		set.playSequentially(dropSet, alphaAnimator);
            set.start();

		// The 350 ms delay starts the scale-down after the 250 ms flight, partway into the slide.
		animateScale(false, 350);
		return true;
	}
}
