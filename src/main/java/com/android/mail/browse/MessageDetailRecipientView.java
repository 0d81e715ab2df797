/*
 * Lays out one chip per recipient address in wrapped rows, optionally capped at a number of lines,
 * with an overflow view kept as the last child. addRecipient creates the chips and wires their tap
 * and long-press handlers; onMeasure runs measureChips to decide how many chips fit and hides the
 * rest, then onLayout places the visible ones row by row, using the row height stored while
 * measuring. Keeping the overflow view last makes the index where hiding starts line up with the
 * chips. refreshRecipientLabels and setHighlightedText redraw chip text from contacts data and the
 * search query.
 */
package com.android.mail.browse;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.mail.R;
import com.android.mail.providers.Address;
import com.android.mail.providers.ContactsHelper;
import com.android.mail.providers.SpecialContactsHelper;
import com.android.mail.providers.SpecialContactsHelper$OnContactUpdateListener;
import com.android.mail.utils.HighlightBuilder;
import com.android.mail.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MessageDetailRecipientView extends ViewGroup {
    /**
     * Address to name as first given; the keys also serve as chip tags, which
     * refreshRecipientLabels uses to find each chip.
     */
    Map recipientLabels;
    /**
     * Tallest child height plus 2 from the last measure; onLayout uses it as the spacing between
     * rows.
     */
    private int rowHeight;
    int lineCount;
    TextView summaryView;
    int maxLines;
    /**
     * -1 until the first measure; getCollapsedLineCount relies on this marker.
     */
    private int collapsedLineCount;
    private boolean drawHighlight;
    private Handler mHandler;
    private String highlightQuery;
    View overflowView;
    Activity activity;
    Context mContext;
    SpecialContactsHelper$OnContactUpdateListener contactUpdateListener;

    public MessageDetailRecipientView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        recipientLabels = new HashMap();
        new ArrayList();
        new ArrayList();
        this.mHandler = new Handler();
        // Integer.MAX_VALUE means no line limit.
        this.maxLines = Integer.MAX_VALUE;
        this.collapsedLineCount = -1;
        this.mContext = context;
    }

    public void setNeedDrawHighlight(boolean b, String q) {
        drawHighlight = b;
        highlightQuery = q;
    }

    public void setOnRecipientChipCickedListener(MessageDetailRecipientView$OnRecipientChipCickedListener l) {
    }

    public void setSender(Address sender) {
    }

    public void setOnContactUpdateListener(SpecialContactsHelper$OnContactUpdateListener l) {
        contactUpdateListener = l;
    }

    @Override
    protected void onMeasure(int i, int i2) {
        MessageDetailRecipientView$MeasureResult measureChips = measureChips(i, i2, true, false);
        setMeasuredDimension(measureChips.width, measureChips.height);
        this.lineCount = measureChips.lineCount;
        this.rowHeight = measureChips.rowHeight;
        int i3 = measureChips.visibleChildCount;
        // The line count is taken again only when a limit or overflow view exists: that second
        // pass applies no limit and reserves no overflow width, so it counts every chip's lines.
        this.collapsedLineCount = (this.overflowView != null || this.maxLines != Integer.MAX_VALUE ? measureChips(i, i2, false, true) : measureChips).lineCount;
        int i4;
        // A value other than -1 is the first child index that did not fit; children from there on
        // become GONE (8), earlier ones VISIBLE (0), and the overflow view's visibility is left
        // alone.
        if (i3 != -1) {
            for (i4 = 0; i4 < i3; i4++) {
                View childAt = getChildAt(i4);
                if (childAt != null && childAt != this.overflowView) {
                    childAt.setVisibility(0);
                }
            }
            for (i4 = i3; i4 < getChildCount(); i4++) {
                View childAt2 = getChildAt(i4);
                if (childAt2 != null && childAt2 != this.overflowView) {
                    childAt2.setVisibility(8);
                }
            }
            return;
        }
        for (i4 = 0; i4 < getChildCount(); i4++) {
            View childAt3 = getChildAt(i4);
            if (childAt3 != null && childAt3 != this.overflowView) {
                childAt3.setVisibility(0);
            }
        }
    }

    private MessageDetailRecipientView$MeasureResult measureChips(int widthSpec, int heightSpec, boolean includeOverflow, boolean enforceMaxLines) {
        // The width must not be unspecified (mode 0), because chips wrap against the width bound.
        assert (MeasureSpec.getMode(widthSpec) != 0);
        int sizeWidth = (MeasureSpec.getSize(widthSpec) - getPaddingLeft()) - getPaddingRight();
        int sizeHeight = (MeasureSpec.getSize(heightSpec) - getPaddingTop()) - getPaddingBottom();
        int totalCount = getChildCount();
        int childSpecHeight;
        // -2147483648 is MeasureSpec.AT_MOST; a height bound is passed to children only in that
        // mode, otherwise they measure unconstrained.
        if (MeasureSpec.getMode(heightSpec) == -2147483648) {
            childSpecHeight = MeasureSpec.makeMeasureSpec(sizeHeight, -2147483648);
        } else {
            childSpecHeight = MeasureSpec.makeMeasureSpec(0, 0);
        }

        int lineCount = -1;
        int visibleChildCount = 0;
        int rowHeight = 0;
        int x = -1;
        int maxLines = this.maxLines;
        // When included, the overflow view's width is kept in visibleChildCount and reserved on
        // the last allowed line; a detached overflow view is forgotten instead.
        if (this.overflowView != null && includeOverflow) {
            if (this.overflowView.getParent() == null) {
                this.overflowView = null;
            } else {
                this.overflowView.measure(MeasureSpec.makeMeasureSpec(sizeWidth, -2147483648), childSpecHeight);
                visibleChildCount = this.overflowView.getMeasuredWidth();
                rowHeight = Math.max(0, this.overflowView.getMeasuredHeight() + 2);
            }
        }
        boolean startNewLine = false;
        int lineIndex = 0;
        int row;
        for (row = 0; row < totalCount; row++) {
            View child = getChildAt(row);
            if (child != this.overflowView) {
                child.measure(MeasureSpec.makeMeasureSpec(sizeWidth, -2147483648), childSpecHeight);
                int childWidth = child.getMeasuredWidth();
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + 2);
                // For the first chip, x starts at the full width, so the fit test fails and the
                // wrap branch sets x to paddingLeft, lineCount to paddingTop and lineIndex to 1.
                if (!startNewLine) {
                    lineCount = (getPaddingTop() - rowHeight) + 0;
                    x = sizeWidth;
                    startNewLine = true;
                }
                boolean isLastLineReached = false;
                // The line limit applies only when enforceMaxLines is false; with maxLines 1,
                // chips keep going on the first line, and the first chip that would wrap stops the
                // loop.
                if (!enforceMaxLines && maxLines != Integer.MAX_VALUE && lineIndex == maxLines) {
                    isLastLineReached = true;
                }
                // On the last allowed line the chip must also leave room for the overflow view's
                // width.
                boolean doesNotFitInWidth = isLastLineReached
                        && this.overflowView != null
                        ? x + childWidth + visibleChildCount > sizeWidth
                        : x + childWidth > sizeWidth;
                if (doesNotFitInWidth) {
                    if (!isLastLineReached) {
                        x = getPaddingLeft();
                        lineCount += rowHeight;
                        lineIndex++;
                    } else {
                        break;
                    }
                }
                // Chips are separated by a 12 pixel gap; e.g. width 300 with three 100-wide chips
                // gives x 112, then 224, then a wrap for the third, so 2 lines.
                x = 12 + (x + childWidth);
            }
        }
        // -1 when every child was placed
        if (row >= totalCount) {
            row = -1;
        }
        int finalHeight;
        // Height is the last row's top plus the row height when unspecified or when that fits
        // under an AT_MOST bound; otherwise the full available height.
        if (MeasureSpec.getMode(heightSpec) == 0) {
            finalHeight = lineCount + rowHeight;
        } else if (MeasureSpec.getMode(heightSpec) == -2147483648 && lineCount + rowHeight < sizeHeight) {
            finalHeight = lineCount + rowHeight;
        } else {
            finalHeight = sizeHeight;
        }
        return new MessageDetailRecipientView$MeasureResult(this, sizeWidth, finalHeight, lineIndex, rowHeight, row);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        boolean z = true;
        int width = right - left;
        int x = getMeasuredWidth();
        // Starting x at the measured width makes the first visible child wrap whenever it is wider
        // than the horizontal padding, putting it at paddingLeft with y at paddingTop.
        int y = getPaddingTop() - this.rowHeight;
        if (this.overflowView == null || getChildAt(getChildCount() - 1) == this.overflowView) {
            z = false;
        }
        // Moves the overflow view to the end without triggering another layout request, so it is
        // placed after the chips.
        if (z) {
            removeViewInLayout(this.overflowView);
            LayoutParams params = this.overflowView.getLayoutParams();
            addViewInLayout(this.overflowView, getChildCount(), params, true);
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != 8) {
                int measuredWidth = child.getMeasuredWidth();
                int measuredHeight = child.getMeasuredHeight();
                if (x + measuredWidth > width) {
                    x = getPaddingLeft();
                    y += this.rowHeight;
                }
                // Each child is centred vertically in its row; rowHeight 40 and height 30 give a 5
                // pixel top offset.
                child.layout(x, ((this.rowHeight - measuredHeight) / 2) + y, x + measuredWidth, (((this.rowHeight - measuredHeight) / 2) + y) + measuredHeight);
                x += measuredWidth + 12;
            }
        }
    }

    /**
     * Adds a chip for the address, once: a tap opens the contact screen, a long press offers
     * writing to it, copying it, VIP and block.
     */
    public void addRecipient(String address, String name) {
        // A repeated address is ignored, keeping the first name and chip.
        if (recipientLabels.containsKey(address)) {
            return;
        }
        recipientLabels.put(address, name);
        TextView chip = new TextView(mContext);
        chip.setTag(address);
        chip.setPadding(12, 4, 12, 4);
        setHighlightedText(chip, TextUtils.isEmpty(name) ? address : name);
        chip.setBackgroundResource(SpecialContactsHelper.getInstance(mContext).isVip(address)
                ? R.drawable.l_card_vip_person : R.drawable.l_card_person);
        chip.setOnClickListener(new MessageDetailRecipientView$1(this, address, name));
        chip.setOnLongClickListener(new MessageDetailRecipientView$2(this, name, address));
        // Inserts before the overflow view, when present, so that view stays the last child.
        addView(chip, getChildCount() - (overflowView == null ? 0 : 1));
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    void setOverflowView(View view) {
        // Setting the same view does nothing; a new one replaces the old and goes at the end, and
        // null just removes the current one.
        if (this.overflowView != view) {
            if (this.overflowView != null) {
                removeView(this.overflowView);
            }
            if (view != null) {
                addView(view);
            }
            this.overflowView = view;
        }
    }

    public void setMaxLines(int lines) {
        if (lines < 0 && lines == Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Invalid maxLines: " + lines);
        } else if (this.maxLines != lines) {
            // Lowering the limit only relayouts; raising it or removing it, e.g. 2 to 5, also
            // posts the scroll runnable.
            if (lines <= this.maxLines && lines != Integer.MAX_VALUE) {
                this.maxLines = lines;
                requestLayout();
                return;
            }
            this.maxLines = lines;
            requestLayout();
            this.mHandler.post(new MessageDetailRecipientView$3(this));
        }
    }

    public final void refreshRecipientLabels() {
        Iterator iterator = this.recipientLabels.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            // Label priority: contact display name, then the stored name, then the address itself;
            // the VIP background is also refreshed.
            String displayName = ContactsHelper.getInstance(this.mContext).getDisplayName(key);
            TextView recipientView = (TextView) findViewWithTag(key);
            if (!TextUtils.isEmpty(displayName)) {
                setHighlightedText(recipientView, displayName);
            } else if (TextUtils.isEmpty(value)) {
                setHighlightedText(recipientView, key);
            } else {
                setHighlightedText(recipientView, value);
            }
            recipientView.setBackgroundResource(SpecialContactsHelper.getInstance(this.mContext).isVip(key) ? R.drawable.l_card_vip_person : R.drawable.l_card_person);
        }
    }

    void setHighlightedText(TextView textView, String str) {
        // Highlighting needs it enabled, a non-empty query, and the text containing the trimmed
        // query ignoring case; the builder then receives the untrimmed query.
        if (this.drawHighlight && !TextUtils.isEmpty(this.highlightQuery) && str.toLowerCase().contains(this.highlightQuery.toLowerCase().trim())) {
            HighlightBuilder highlightBuilder = new HighlightBuilder(this.mContext, str);
            highlightBuilder.highlight(this.highlightQuery);
            textView.setText(highlightBuilder.getSpannable());
            return;
        }
        textView.setText(str);
    }

    public final int getCollapsedLineCount() {
        // While no measure has run and the view has a parent, calls Utils.measureViewHeight with
        // that parent before reading; without a parent -1 is returned.
        if (this.collapsedLineCount == -1 && getParent() != null) {
            Utils.measureViewHeight(this, (ViewGroup) getParent());
        }
        return this.collapsedLineCount;
    }
}
