/*
 * Measures where each part of a conversation list item sits. It inflates a template layout, lays
 * it out at the configured width and reads absolute positions, sizes and text metrics into final
 * fields. getInstance turns the config into a key and builds a new instance only when the cache
 * has none for it. Template views are also cached per layout id and reused between instances, so
 * the constructor sets every visibility it depends on before measuring. layoutMode decides whether
 * the layout is compact, which affects the image size and the snippet top.
 */
package com.android.mail.browse;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.mail.R;
import com.android.mail.utils.Utils;
import com.google.common.base.Objects;

public class ConversationItemViewCoordinates {
    final int accessoryHeight;
    final int accessoryInvalidTop;
    final int accessoryTop;
    final int accessoryWidth;
    final int attachmentIconLeft;
    final int attachmentLeft;
    final int badgeBaseline;
    private int badgeTop;
    final int badgePaddingLeft;
    final int badgeRightEdge;
    final float badgeTextSize;
    public final int buttonBottom;
    public final int buttonRight;
    public final float buttonTextSize;
    public final Typeface buttonTypeface;
    public final int buttonWidth;
    final int checkboxLeft;
    public final int actionOneHeight;
    public final int actionOneWidth;
    public final int actionTwoHeight;
    public final int actionTwoWidth;
    final int extraHeight;
    public final int extraLeft;
    public final int extraTop;
    final int extraWidth;
    final int dateHeight;
    final int dateLeft;
    final float dateTextSize;
    final int dateTop;
    final int height;
    final int labelLeft;
    final int labelWidth;
    final int layoutMode;
    private final int narrowThreshold;
    final int senderHeight;
    final int senderLeft;
    final float senderTextSize;
    final int senderWidth;
    private int sideOffset;
    public final int imageSize;
    final int starLeft;
    final int subjectHeight;
    final int subjectLeft;
    final int subjectMaxLines;
    final float subjectTextSize;
    final int subjectTop;
    final int subjectWidth;
    final int contentWidth;
    final int snippetHeight;
    final int snippetLeft;
    final float snippetTextSize;
    private int snippetWidth;
    final int snippetTop;
    final int tagPaddingLeft;
    private final int wideThreshold;


    private ConversationItemViewCoordinates(Context context, ConversationItemViewCoordinates$Config config,
            ConversationItemViewCoordinates$CoordinatesCache cache) {
        Utils.traceBeginSection("CIV coordinates constructor");
        Resources res = context.getResources();
        res.getDimensionPixelSize(R.dimen.conv_item_button_min_width);
        // narrowThreshold decides the mode for layout variant 2; wideThreshold chooses which
        // template is inflated.
        this.narrowThreshold = res.getDimensionPixelSize(R.dimen.swipe_min_width_narrow);
        this.wideThreshold = res.getDimensionPixelSize(R.dimen.swipe_map_to_grid);
        res.getDimensionPixelSize(R.dimen.conv_item_extra_height_la2);
        // Variant 2 depends on width: with a narrow threshold of 360 px, a width of 300 gives mode
        // 1 and a width of 400 gives mode 0, which is compact. Variant 3 and all other variants
        // take their mode from integer resources.
        switch (config.layoutVariant) {
        case 2:
            if (config.width < this.narrowThreshold) {
                this.layoutMode = 1;
            } else {
                this.layoutMode = 0;
            }
            break;
        case 3:
            this.layoutMode = res.getInteger(R.integer.conv_item_view_type_swipe);
            break;
        default:
            this.layoutMode = res.getInteger(R.integer.conv_item_view_type_list);
            break;
        }
        this.sideOffset = 0;
        int layoutId;
        // Widths at or above wideThreshold use the wide template.
        if (config.width >= this.wideThreshold) {
            layoutId = R.layout.conversation_item_view_wide;
        } else {
            layoutId = R.layout.conversation_item_view;
        }
        // The template is shared through the cache, so the visibility settings below are made
        // every time to stop an earlier config's state from carrying over.
        ViewGroup convertView = (ViewGroup) cache.viewsByLayout.get(layoutId);
        ViewGroup rootView;
        if (convertView == null) {
            rootView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
            cache.viewsByLayout.put(layoutId, rootView);
        } else {
            rootView = convertView;
        }

        View extraView = rootView.findViewById(R.id.extra);
        // extraHeight is a type code for getDimensionForType, not a pixel count: 1 gives the image
        // size, 2 the image padding, and anything else 0.
        if (config.extraHeight != 0) {
            ViewGroup.LayoutParams params = extraView.getLayoutParams();
            extraView.setVisibility(View.VISIBLE);
            params.height = getDimensionForType(context, config.extraHeight);
            extraView.setLayoutParams(params);
        } else {
            extraView.setVisibility(View.GONE);
        }
        // This must come after layoutMode is set, because getDimensionForType reads
        // isCompactLayout.
        this.imageSize = getDimensionForType(context, 1);

        TextView countBadgeView = (TextView) rootView.findViewById(R.id.conversation_badge);
        countBadgeView.setVisibility(View.GONE);

        View senderImageContainerView = rootView.findViewById(R.id.sender_image_frame);
        senderImageContainerView.setVisibility(View.GONE);
        View att = rootView.findViewById(R.id.attachment);
        View stat = rootView.findViewById(R.id.stats_container);
        stat.setVisibility(View.GONE);
        View v = rootView.findViewById(R.id.checkbox_div);
        v.setVisibility(config.showCheckbox ? View.VISIBLE : View.GONE);
        // Measures at exactly the configured width with an unspecified height, then lays out at
        // the origin so getX, getY and getWidth reflect the template.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(config.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, 0));
        rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
        if (att != null) {
            this.attachmentLeft = getAbsoluteX(att);
            getAbsoluteY(att);
            att.getWidth();
            att.getHeight();
        } else {
            this.attachmentLeft = 0;
        }
        this.accessoryWidth = stat.getWidth();
        this.accessoryHeight = stat.getHeight();
        this.accessoryInvalidTop = -120;
        this.accessoryTop = getAbsoluteY(stat);
        TextView subjectView = (TextView) rootView.findViewById(R.id.subject);
        // The ascent gap is added to a view's absolute Y so that stored tops line up with the
        // font's top instead of its ascent.
        int ascentGap = getAscentGap(subjectView);
        this.subjectLeft = getAbsoluteX(subjectView);
        this.subjectTop = ascentGap + getAbsoluteY(subjectView);
        this.subjectWidth = subjectView.getWidth() + 0;
        this.subjectHeight = subjectView.getHeight();
        this.subjectMaxLines = getVisibleLineCount(subjectView);
        subjectView.getLineHeight();
        this.subjectTextSize = subjectView.getTextSize();
        TextView snippetView = (TextView) rootView.findViewById(R.id.snippet);
        int ascentGap2 = getAscentGap(snippetView);
        this.snippetLeft = getAbsoluteX(snippetView);
        // The compact layout uses the snippet's own ascent gap; other layouts use the subject's
        // gap.
        if (isCompactLayout()) {
            this.snippetTop = getAbsoluteY(snippetView) + ascentGap2;
        } else {
            this.snippetTop = ascentGap + getAbsoluteY(snippetView);
        }
        this.snippetWidth = snippetView.getWidth() + 0;
        this.snippetHeight = snippetView.getHeight();
        getVisibleLineCount(snippetView);
        this.snippetTextSize = snippetView.getTextSize();
        TextView dateView = (TextView) rootView.findViewById(R.id.date);
        int ascentGap3 = getAscentGap(dateView);
        this.dateLeft = getAbsoluteX(dateView);
        isCompactLayout();
        this.dateTop = ascentGap3 + getAbsoluteY(dateView);
        dateView.getWidth();
        this.dateHeight = dateView.getHeight();
        getVisibleLineCount(dateView);
        this.dateTextSize = dateView.getTextSize();
        rootView.findViewById(R.id.measured_left);
        if (config.showCheckbox) {
            this.checkboxLeft = getAbsoluteX(v);
            getAbsoluteY(v);
        } else {
            this.checkboxLeft = 0;
        }
        TextView s = (TextView) rootView.findViewById(R.id.sender_list_view);
        this.senderLeft = getAbsoluteX(s);
        getAbsoluteY(s);
        this.senderWidth = s.getWidth();
        this.senderHeight = s.getHeight();
        this.senderTextSize = s.getTextSize();
        TextView countView = (TextView) rootView.findViewById(R.id.conversation_count_badge);
        // contentWidth is the root width minus the badge's right edge; with a root of 720, a badge
        // at x 40 and width 24, the edge is 64 and contentWidth is 656.
        this.badgeRightEdge = getAbsoluteX(countView) + countView.getWidth();
        this.badgeTop = getAbsoluteY(countView);
        this.badgePaddingLeft = countView.getPaddingLeft();
        this.badgeTextSize = countView.getTextSize();
        // The baseline is the badge top plus its ascent gap plus the TextView's own baseline
        // offset.
        this.badgeBaseline = (this.badgeTop + getAscentGap(countView)) + countView.getBaseline();
        this.contentWidth = rootView.getWidth() - this.badgeRightEdge;
        View starView = rootView.findViewById(R.id.star);
        this.starLeft = getAbsoluteX(starView);
        getAbsoluteY(starView);
        starView.getWidth();
        starView.getPaddingLeft();
        View labelView = rootView.findViewById(R.id.label_bg);
        this.labelLeft = getAbsoluteX(labelView);
        getAbsoluteY(labelView);
        this.labelWidth = labelView.getWidth();
        labelView.getHeight();
        View tagView = rootView.findViewById(R.id.tag);
        getAbsoluteY(tagView);
        this.tagPaddingLeft = tagView.getPaddingLeft();
        View attachmentView = rootView.findViewById(R.id.tag_attachment);
        this.attachmentIconLeft = getAbsoluteX(attachmentView);
        getAbsoluteY(attachmentView);
        attachmentView.getWidth();
        attachmentView.getHeight();
        // If the template has no extra view, every extra and button field below is set to zero or
        // null.
        if (extraView != null) {
            // The extra area shares the snippet's left edge and width, and its top uses the
            // subject's ascent gap.
            this.extraLeft = this.snippetLeft;
            this.extraTop = getAbsoluteY(extraView) + ascentGap;
            this.extraWidth = this.snippetWidth;
            this.extraHeight = extraView.getHeight();
            countView = (TextView) rootView.findViewById(R.id.extra_button);
            FrameLayout.LayoutParams margins = (FrameLayout.LayoutParams) countView.getLayoutParams();
            // The button is anchored to the bottom-right corner of the extra area; an extraLeft of
            // 100, extraWidth of 500 and right margin of 16 give a buttonRight of 584.
            this.buttonRight = (this.extraLeft + this.extraWidth) - margins.rightMargin;
            this.buttonBottom = (this.extraTop + this.extraHeight) - margins.bottomMargin;
            this.buttonWidth = countView.getWidth();
            this.buttonTextSize = countView.getTextSize();
            this.buttonTypeface = countView.getTypeface();
            starView = rootView.findViewById(R.id.extra_action_1);
            this.actionOneWidth = starView.getWidth();
            this.actionOneHeight = starView.getHeight();
            starView = rootView.findViewById(R.id.extra_action_2);
            this.actionTwoWidth = starView.getWidth();
            this.actionTwoHeight = starView.getHeight();
        } else {
            this.extraLeft = 0;
            this.extraTop = 0;
            this.extraWidth = 0;
            this.extraHeight = 0;
            this.buttonRight = 0;
            this.buttonBottom = 0;
            this.buttonWidth = 0;
            this.buttonTextSize = 0.0f;
            this.buttonTypeface = null;
            this.actionOneWidth = 0;
            this.actionOneHeight = 0;
            this.actionTwoWidth = 0;
            this.actionTwoHeight = 0;
        }
        // The measured height of the template becomes the height of the list item.
        this.height = rootView.getHeight();
        Utils.traceEndSection();
    }

    /**
     * Mode 0 is compact; variant 2 chooses it when the width is at or above the narrow threshold.
     */
    public final boolean isCompactLayout() {
        return this.layoutMode == 0;
    }

    /**
     * FontMetricsInt top is usually above ascent, so the gap is usually negative: a top of -25 and
     * ascent of -21 give -4.
     */
    private static int getAscentGap(TextView textView) {
        Paint.FontMetricsInt fm = textView.getPaint().getFontMetricsInt();
        return fm.top - fm.ascent;
    }

    private int getDimensionForType(Context context, int type) {
        Resources res = context.getResources();
        switch (type) {
        case 1:
            float dimension;
            if (isCompactLayout()) {
                dimension = res.getDimension(R.dimen.swipe_image_size_default);
            } else {
                dimension = res.getDimension(R.dimen.swipe_image_size_table);
            }
            return (int) dimension;
        case 2:
            return (int) res.getDimension(R.dimen.swipe_image_padding);
        default:
            return 0;
        }
    }

    /**
     * Adds getX, truncated to int, for the view and each parent up to the template root, which was
     * inflated without a parent, so the loop stops there.
     */
    private static int getAbsoluteX(View view) {
        int x = 0;
        while (view != null) {
            x += (int) view.getX();
            view = (View) view.getParent();
        }
        return x;
    }

    private static int getAbsoluteY(View view) {
        int y = 0;
        while (view != null) {
            y += (int) view.getY();
            view = (View) view.getParent();
        }
        return y;
    }

    /**
     * On Jellybean and later this returns the view's maxLines. Earlier versions use height divided
     * by line height, rounded: 58 / 20 = 2.9 gives 3.
     */
    @TargetApi(16)
    private static int getVisibleLineCount(TextView textView) {
        if (Utils.isRunningJellybeanOrLater()) {
            return textView.getMaxLines();
        }
        return Math.round(((float) textView.getHeight()) / ((float) textView.getLineHeight()));
    }

    /**
     * columnsPerRow is used directly as an index into the checkable or standard column array, so
     * it must lie within that array's bounds.
     */
    public static int getColumnWidth(Context context, int columnsPerRow, boolean showCheckbox) {
        Resources resource = context.getResources();
        if (showCheckbox) {
            return resource.getIntArray(R.array.number_of_columns_checkable)[columnsPerRow];
        }
        return resource.getIntArray(R.array.number_of_columns_standard)[columnsPerRow];
    }

    public static ConversationItemViewCoordinates getInstance(Context context, ConversationItemViewCoordinates$Config old,
            ConversationItemViewCoordinates$CoordinatesCache cache) {
        // The key covers width, layout variant, density, extra height, a constant false and the
        // checkbox flag, so configs that match on all of these share one cached instance.
        int key = Objects.hashCode(old.width, old.layoutVariant, old.density, old.extraHeight, Boolean.valueOf(false), Boolean.valueOf(old.showCheckbox));
        ConversationItemViewCoordinates c = (ConversationItemViewCoordinates) cache.coordinatesByKey.get(key);
        if (c == null) {
            c = new ConversationItemViewCoordinates(context, old, cache);
            cache.coordinatesByKey.put(key, c);
        }
        return c;
    }
}
