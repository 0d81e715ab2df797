/*
 * Supplies FolderSpan's size limits from a TextView. Border, padding and margins are dimension
 * resources read once at construction. The maximum span width follows the text area width from the
 * latest measure pass.
 */
package com.android.mail.browse;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.mail.R;

public class FolderSpanTextView extends TextView implements FolderSpan.FolderSpanDimensions {

    final int borderWidth;
    private final int horizontalPadding;
    private final int marginLeft;
    final int marginTop;

    /**
     * Zero until the first onMeasure, so getMaxWidth returns 0 before layout.
     */
    private int availableWidth;

    public FolderSpanTextView(Context context) {
        this(context, null);
    }

    public FolderSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Resources res = getResources();
        borderWidth = res.getDimensionPixelOffset(R.dimen.txt_border_width);
        horizontalPadding = res.getDimensionPixelOffset(R.dimen.txt_horizontal_padding);
        marginLeft = res.getDimensionPixelOffset(R.dimen.txt_margin_left);
        marginTop = res.getDimensionPixelOffset(R.dimen.txt_margin_top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec size minus both total paddings: a 480 px spec with 16 px on each side gives 448.
        // FolderSpan clamps each span to this width and ellipsizes the label when clamped.
        availableWidth = MeasureSpec.getSize(widthMeasureSpec)
                - getTotalPaddingLeft() - getTotalPaddingRight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final int getBorderWidth() {
        return borderWidth;
    }

    @Override
    public final int getHorizontalPadding() {
        return horizontalPadding;
    }

    @Override
    public final int getMarginLeft() {
        return marginLeft;
    }

    @Override
    public final int getMarginTop() {
        return marginTop;
    }

    @Override
    public int getMaxWidth() {
        return availableWidth;
    }
}
