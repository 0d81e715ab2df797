package com.android.mail.browse;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ReplacementSpan;

/**
 * Draws text as a chip: a background, border and padding on each side, and text ellipsized in the
 * middle when it would exceed getMaxWidth().
 */
public class FolderSpan extends ReplacementSpan {

    public interface FolderSpanDimensions {

        /**
         * Returns the maximum total width (in pixels) of a span, including its
         * border and padding.
         */
        int getMaxWidth();

        /**
         * Returns the border width (in pixels) of spans.
         */
        int getBorderWidth();

        /**
         * Returns the horizontal padding (in pixels) of spans, excluding the border
         * width.
         */
        int getHorizontalPadding();

        int getMarginLeft();

        int getMarginTop();
    }

    private final TextPaint paint;

    private final FolderSpanDimensions dimensions;

    private final Spanned text;

    public FolderSpan(Spanned text, FolderSpanDimensions dimensions) {
        this.paint = new TextPaint();
        this.text = text;
        this.dimensions = dimensions;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Grows ascent and descent by the border width to make room for the border. For example,
        // border 2 with ascent -20 and descent 5 gives -22 and 7.
        if (fm != null) {
            final int borderWidth = dimensions.getBorderWidth();

            paint.getFontMetricsInt(fm);

            fm.ascent -= borderWidth;
            fm.top = fm.ascent;

            fm.bottom += borderWidth;
            fm.descent += borderWidth;
        }

        // The width reported to layout includes the left margin. draw() measures without it and
        // offsets x by marginLeft instead.
        return measureWidth(paint, text, start, end, true);
    }

    /**
     * Measures the width of this span <em>without</em>
     * {@link FolderSpanDimensions#getMarginLeft()} unless
     * {@code includeLeftMargin} is true, which should only be true for
     * {@link #getSize(Paint, CharSequence, int, int, android.graphics.Paint.FontMetricsInt)}
     * .
     *
     * @param paint the paint onto which the span will be drawn
     * @param text the text of which the span is a part
     * @param start the start index of the span
     * @param end the end index of the span
     * @param includeLeftMargin iff the measurement should include the left margin
     * @return the width of the span in pixels
     */
    private int measureWidth(
            Paint paint, CharSequence text, int start, int end, boolean includeLeftMargin) {
        final int paddingTotal =
                dimensions.getBorderWidth() + dimensions.getHorizontalPadding();
        final int maxWidth = dimensions.getMaxWidth();

        // Border and padding count twice, and the clamp applies after the margin. For example,
        // border 1, padding 4 and text 50 give 60, plus margin 3 gives 63, then capped at
        // maxWidth.
        int width = paddingTotal * 2 + (int) paint.measureText(text, start, end);
        if (includeLeftMargin) {
            width += dimensions.getMarginLeft();
        }

        if (width > maxWidth) {
            width = maxWidth;
        }

        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
            int y, int bottom, Paint paint) {

        final int paddingTotal =
                dimensions.getBorderWidth() + dimensions.getHorizontalPadding();
        final int marginLeft = dimensions.getMarginLeft();
        final int marginTop = dimensions.getMarginTop();
        final int maxWidth = dimensions.getMaxWidth();

        // Set the paint to our private paint to avoid perturbing global
        // paint state.
        this.paint.set(paint);

        // Check for any CharacterStyles that might affect the paint and draw
        // with those styles.
        final CharacterStyle[] spans =
                this.text.getSpans(start, end, CharacterStyle.class);
        for (CharacterStyle cs : spans) {
            cs.updateDrawState(this.paint);
        }

        // Measured with the styled private paint, so bold or resized text gets its real width.
        final int width = measureWidth(this.paint, text, start, end, false);

        // Draw the background of the chip.
        if (this.paint.bgColor != Color.TRANSPARENT) {
            // Saved the current settings of things we are about to change.
            final int fgColor = this.paint.getColor();
            final Paint.Style s = this.paint.getStyle();

            this.paint.setColor(this.paint.bgColor);

            this.paint.setStyle(Paint.Style.FILL);

            canvas.drawRect(x + marginLeft, top + marginTop, x + marginLeft + width, bottom,
                    this.paint);

            // done, restore!
            this.paint.setColor(fgColor);
            this.paint.setStyle(s);
        }

        // A width equal to the maximum means the text was clamped. It is ellipsized to fit inside
        // the padding, and start/end are reset to index into the new string.
        if (width == maxWidth) {
            final String ellipsized = TextUtils.ellipsize(
                    text.subSequence(start, end).toString(),
                    this.paint, // pass the mutated TextPaint
                    width - paddingTotal * 2, // adjust for padding
                    TextUtils.TruncateAt.MIDDLE).toString();
            text = ellipsized;
            start = 0;
            end = ellipsized.length();
        }

        // The baseline shifts down by marginTop, the same amount as the background's top edge.
        canvas.drawText(text, start, end, x + marginLeft + paddingTotal,
                y + marginTop, this.paint);
    }
}
