/*
 * A draw listener that shows an item-count label above the drag stack while the pointer stays near
 * where the drag started. The label fades in over 50 ms on the first frame near the start. It
 * fades out once the pointer moves away or dismiss is called, and after the fade-out it
 * unregisters itself. The background, paint, text and label position are cached on the layer. The
 * text and position are recomputed only when the item count differs from the last one laid out.
 * All label coordinates are relative to the touch point, because onDraw translates there first.
 */
package com.android.mail.ui;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.content.res.Resources;
import android.text.TextPaint;

import com.android.mail.R;
import com.android.mail.utils.view.OnDrawListener;

import java.util.List;

class DragLayer$DrawLabelListener implements OnDrawListener {
    /**
     * Once set, this stays true, so a label that has been dismissed never fades back in during the
     * same drag.
     */
    private boolean moved;
    private float startX;
    private float startY;

    private ValueAnimator fadeAnimator;

    /**
     * Guards dismiss so the fade-out and its removal listener are set up only once.
     */
    private boolean dismissed;

    private DragLayer$DragItemsDrawable itemsDrawable;

    private List dragItems;

    final DragLayer layer;

    DragLayer$DrawLabelListener(
        final DragLayer layer,
        final DragLayer$DragItemsDrawable itemsDrawable,
        final List dragItems) {
        super();
        this.layer = layer;
        moved = false;
        dismissed = false;
        // The start point is the touch position at the moment the drag phase begins.
        startX = layer.touchX;
        startY = layer.touchY;
        this.itemsDrawable = itemsDrawable;
        this.dragItems = dragItems;
    }

    /**
     * The background and paint are loaded only once, when the layer has none, and are then shared
     * by every later label on that layer.
     */
    private void drawLabel(Canvas canvas, int alpha) {
        if (layer.labelBackground == null) {
            Resources r = layer.getResources();
            layer.labelBackground =
                (NinePatchDrawable) r.getDrawable(R.drawable.drop_label);
            layer.labelBackground.setBounds(
                0, 0,
                layer.labelBackground.getIntrinsicWidth(),
                layer.labelBackground.getIntrinsicHeight());
            layer.labelPaint = new TextPaint();
            final int textSize = r.getDimensionPixelSize(R.dimen.drop_label_text_size);
            layer.labelPaint.setAntiAlias(true);
            layer.labelPaint.setTextSize(textSize);
            layer.labelPaint.setColor(r.getColor(R.color.drop_label_text_color));
        }
        // lastItemCount starts at 0, so the first label with items computes the layout. A later
        // label with the same count reuses the cached text and position.
        if (layer.lastItemCount != dragItems.size()) {
            layer.lastItemCount = dragItems.size();
            Resources r = layer.getResources();
            layer.labelText = r.getString(R.string.drop_label_format, dragItems.size());
            final int offsetY = r.getDimensionPixelSize(R.dimen.drop_label_y_offset);
            float textWidth = layer.labelPaint.measureText(layer.labelText);

            layer.labelBackground.getPadding(layer.tempRect);
            final int left = layer.tempRect.left;
            final int top = layer.tempRect.top;
            final int right = layer.tempRect.right;
            final int bottom = layer.tempRect.bottom;
            // The width is the text width plus the horizontal padding, and the height is the text
            // size plus the vertical padding. For example, text 60 wide at size 20 with padding
            // 10,6,10,6 gives an 80x32 background.
            layer.labelBackground.setBounds(
                0, 0,
                (int) (textWidth + left + right),
                (int) (layer.labelPaint.getTextSize() + top + bottom));

            Rect bounds = layer.labelBackground.getBounds();
            // With those numbers, centerOffset is (32-6-6)/2 = 10 and baseY is 16, the vertical
            // middle of the padded content area.
            final int centerOffset = ((bounds.height() - top - bottom) / 2);
            final int baseY = top + centerOffset;

            Rect itemBounds = itemsDrawable.getBounds();
            // Centers the label horizontally on the stack and places it offsetY above the stack's
            // top edge.
            layer.labelX = itemBounds.centerX() - (bounds.width() / 2);
            layer.labelY = (itemBounds.top - offsetY);
            layer.labelTextX = left;
            layer.labelPaint.getTextBounds(
                layer.labelText, 0,
                layer.labelText.length(), layer.tempRect);
            // Text bounds are measured from the baseline, so centerY is negative. For example, -7
            // gives a baseline of 23, which puts the text's visual center on baseY.
            layer.labelTextY = baseY - layer.tempRect.centerY();
        }
        canvas.save();
        canvas.translate(layer.labelX, layer.labelY);
        // The label is never more opaque than the layer's own alpha.
        final int itemAlpha = Math.min(layer.alpha, alpha);
        layer.labelBackground.setAlpha(itemAlpha);
        layer.labelBackground.draw(canvas);
        layer.labelPaint.setAlpha(itemAlpha);
        canvas.drawText(
            layer.labelText,
            layer.labelTextX, layer.labelTextY, layer.labelPaint);
        canvas.restore();
    }

    // Draw the item count label while it is shown.
    @Override
    public final void onDraw(Canvas canvas) {
        canvas.save();
        // Offsets are relative to the touch position.
        canvas.translate(layer.touchX, layer.touchY);

        // The label fades in while the pointer stays within half of the first item's size
        // from where the drag started, and is dismissed once the pointer moves beyond that.
        boolean onDropItem = false;
        if (!moved) {
            // Needs at least one drag item; the first item's size sets how far the pointer may
            // move.
            Rect firstItemBounds = ((Drawable) dragItems.get(0)).getBounds();
            boolean onDirectionXOrigin =
                    (Math.abs(layer.touchX - startX) < (firstItemBounds.width() / 2));
            // For example, with a 100x40 first item the pointer must stay within 50 horizontally
            // and 20 vertically of the start, both strictly less.
            boolean onDirectionYOrigin =
                    (Math.abs(layer.touchY - startY) < (firstItemBounds.height() / 2));
            onDropItem = onDirectionXOrigin && onDirectionYOrigin;
            if (!onDropItem) {
                moved = true;
            }
            onDropItem = !moved;
        }

        // The fade animator is created only once, so returning near the start cannot restart it.
        if (onDropItem && fadeAnimator == null)  {
            fadeAnimator = ValueAnimator.ofInt(0, 255).setDuration(50);
            fadeAnimator.addUpdateListener(new DragLayer$DrawLabelListener$1(this));
            fadeAnimator.start();
        } else if (!onDropItem && !dismissed) {
            dismiss();
        }
        if (fadeAnimator != null) {
            int labelAlpha = (Integer) fadeAnimator.getAnimatedValue();
            // At alpha 0, at the start of the fade-in or at the end of the fade-out, nothing is
            // drawn.
            if (labelAlpha > 0) {
                drawLabel(canvas, labelAlpha);
            }
        }
        canvas.restore();
    }

    /**
     * Can be called by the touch handler when the drag ends, as well as from onDraw.
     */
    public final void dismiss() {
        if (!dismissed) {
            // The label may never have faded in, leaving nothing to reverse.
            if (fadeAnimator != null) {
                // The fade runs backwards from its current alpha to 0, and
                // DragLayer$DrawLabelListener$2 unregisters the listener when it finishes.
                fadeAnimator.reverse();
                fadeAnimator.addListener(new DragLayer$DrawLabelListener$2(this));
            }
            dismissed = true;
        }
    }
}
