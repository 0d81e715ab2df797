/*
 * Builds a tappable text row on a RelativeLayout with a title, a subtitle, a summary, an arrow and
 * a position-based background chosen as in ItemCheck. The left icon and the badge are not child
 * views: onDraw paints them straight onto the canvas. Whenever an icon is set, its bounds become
 * its intrinsic size, and the left margin of the title/summary block is widened so the text clears
 * the painted icon. setPressed pushes the row's drawable state into the icon so state-dependent
 * icons follow touches. The badge bitmap is loaded on the first setBadgeVisibility call and drawn
 * just left of the arrow.
 */
package mitara.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Simple text item. The item can be clicked and display a arrow button.
 * <br>
 * The item can display a badge.
 */
public class ItemText extends RelativeLayout {

    private View titleSummaryLayout;
    private TextView title;
    private TextView subTitle;
    private TextView summary;
    private ImageView arrow;
    /**
     * Painted by onDraw rather than held by a child view. Its state is updated only from
     * setPressed.
     */
    private Drawable iconDrawable;

    private boolean badgeVisible = false;
    /**
     * Stays null until setBadgeVisibility first runs. onDraw reads it only when badgeVisible is
     * true, and that flag is set only after the bitmap is loaded.
     */
    private Bitmap badgeBitmap;
    /**
     * Last pressed state seen, kept so repeated setPressed calls with the same value skip the icon
     * update.
     */
    private boolean pressed;

    @Override
    public void setPressed(boolean isPressed) {
        super.setPressed(isPressed);
        if (pressed != isPressed) {
            pressed = isPressed;
            if (iconDrawable == null) {
                return;
            }
            // super.setPressed has already run, so getDrawableState includes the new pressed flag
            // for the icon to pick its matching state.
            iconDrawable.setState(getDrawableState());
            iconDrawable.invalidateSelf();
        }
    }

    public ItemText(Context context) {
        this(context, null);
    }

    public ItemText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_text_layout, this, true);

        titleSummaryLayout = findViewById(R.id.item_text_title_summary_layout);
        title = (TextView)view.findViewById(R.id.item_text_title);
        subTitle = (TextView)view.findViewById(R.id.item_text_subtitle);
        summary = (TextView)view.findViewById(R.id.item_text_summary);
        arrow = (ImageView)view.findViewById(R.id.item_text_arrow);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ItemText, defStyle, 0);

        if (typedArray != null) {
            // attribute indices within R.styleable.ItemText
            int type = typedArray.getResourceId(1, 0);
            // A resource id of 0 means no icon attribute, and then the text block keeps the
            // layout's left margin.
            if (type != 0) {
                iconDrawable = getResources().getDrawable(type);
                iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable
                        .getIntrinsicHeight());
                int iconWidth = iconDrawable.getIntrinsicWidth();
                int leftMargin = getResources().getDimensionPixelOffset(
                        R.dimen.item_check_icon_left_margin);
                int rightMargin = getResources().getDimensionPixelOffset(
                        R.dimen.item_check_icon_left_margin);
                LayoutParams params = (LayoutParams)titleSummaryLayout.getLayoutParams();
                // Both margins come from the same dimension, so the icon sits one margin from the
                // left edge (see onDraw) and the text one margin past the icon. For example, a 48
                // px icon with a 16 px margin gives 48 + 16 + 16 = 80 px.
                params.leftMargin = iconWidth + leftMargin + rightMargin;
                titleSummaryLayout.setLayoutParams(params);
            }

            title.setText(typedArray.getText(2));
            // The value is truncated to whole pixels. The -1 default leaves the title's width
            // unbounded.
            int maxWidth = typedArray.getDimensionPixelOffset(8, -1);
            if (maxWidth > 0) {
                title.setMaxWidth(maxWidth);
            }
            CharSequence c = typedArray.getText(3);
            if (c != null) {
                summary.setText(c);
                summary.setVisibility(View.VISIBLE);

                LayoutParams layoutParams = (LayoutParams)titleSummaryLayout.getLayoutParams();
                // When a summary is present, the block's right margin is cleared to 0. setSummary
                // takes the same step for non-empty text.
                layoutParams.rightMargin = 0;
                titleSummaryLayout.setLayoutParams(layoutParams);
            }
            subTitle.setText(typedArray.getText(5));

            // The arrow is shown by default. When it is hidden, the subtitle gets fresh layout
            // params that replace the layout file's rules: it is aligned to the right edge,
            // centered vertically, placed right of the text block and kept one margin from the
            // edge.
            boolean withArrow = typedArray.getBoolean(4, true);
            if (!withArrow) {
                arrow.setVisibility(View.GONE);
                LayoutParams layoutParams2 = new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams2.addRule(ALIGN_PARENT_RIGHT);
                layoutParams2.addRule(CENTER_VERTICAL);
                layoutParams2.addRule(RIGHT_OF, R.id.item_text_title_summary_layout);
                layoutParams2.rightMargin = (int)getResources().getDimension(
                                R.dimen.item_check_icon_left_margin);
                subTitle.setLayoutParams(layoutParams2);
            }
            // This disables only the title and the subtitle. The row itself stays enabled and
            // clickable.
            boolean enabled = typedArray.getBoolean(9, true);
            if (!enabled) {
                title.setClickable(false);
                title.setEnabled(false);
                subTitle.setClickable(false);
                subTitle.setEnabled(false);
            }
            // This is the same mapping as ItemCheck: 0, 1 and 2 choose top, middle and bottom, and
            // everything else, including the default 3, chooses single.
            int type2 = typedArray.getInt(0, 3);

            switch (type2) {
                case 0:
                    this.setBackgroundResource(R.drawable.selector_item_check_bg_top);
                    break;
                case 1:
                    this.setBackgroundResource(R.drawable.selector_item_check_bg_middle);
                    break;
                case 2:
                    this.setBackgroundResource(R.drawable.selector_item_check_bg_bottom);
                    break;
                default:
                    this.setBackgroundResource(R.drawable.selector_item_check_bg_single);
                    break;
            }
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The constructor sets a background, which lets this ViewGroup's onDraw run. The icon is
        // drawn one margin from the left and centered vertically: in a 120 px row, a 48 px icon is
        // translated to y = (120 - 48) / 2 = 36.
        if (iconDrawable != null) {
            canvas.save();
            if (iconDrawable != null) {
                int leftMargin = getResources().getDimensionPixelOffset(
                        R.dimen.item_check_icon_left_margin);
                canvas.translate(leftMargin, (getHeight() - iconDrawable.getIntrinsicHeight()) / 2);
                iconDrawable.draw(canvas);
            }
            canvas.restore();
        }
        if (badgeVisible) {
            canvas.save();
            int arrowMargin = getResources().getDimensionPixelOffset(
                    R.dimen.item_text_right_arrow_margin);
            // The badge's right edge sits the arrow margin plus the arrow's width from the right.
            // For example, a width of 1080, a margin of 24, an arrow of 40 and a badge of 30 give
            // left = 1080 - 24 - 40 - 30 = 986.
            int left = getWidth() - arrowMargin - arrow.getWidth() - badgeBitmap.getWidth();
            canvas.drawBitmap(badgeBitmap,
                    left, (getHeight() - badgeBitmap.getHeight())
                            / 2, new Paint(-1));
            // save and restore bracket the badge draw the same way they bracket the icon's
            // translate.
            canvas.restore();
        }
    }

    /**
     * This replaces any earlier icon and recomputes the text block's left margin in the same way
     * as the constructor. invalidate then makes onDraw paint the new icon.
     */
    public void setIconResource(int id) {
        iconDrawable = getResources().getDrawable(id);
        if (iconDrawable != null) {
            iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
            int iconWidth = iconDrawable.getIntrinsicWidth();
            int leftMargin = getResources().getDimensionPixelOffset(
                    R.dimen.item_check_icon_left_margin);
            int rightMargin = getResources().getDimensionPixelOffset(
                    R.dimen.item_check_icon_left_margin);
            LayoutParams params = (LayoutParams) titleSummaryLayout.getLayoutParams();
            params.leftMargin = iconWidth + leftMargin + rightMargin;
            titleSummaryLayout.setLayoutParams(params);
        }
        invalidate();
    }

    /**
     * Set the title for this item.
     *
     * @param t
     */
    public void setTitle(String t) {
        title.setText(t);
    }

    public void setTitle(int id) {
        title.setText(id);
    }

    /**
     * Set the sub title for this item
     *
     * @param s
     */
    public void setSubTitle(CharSequence s) {
        // The subtitle is made visible on every call, whatever the text.
        subTitle.setVisibility(View.VISIBLE);
        subTitle.setText(s);
    }

    public void setSubTitle(int id) {
        // The string is resolved first, then the CharSequence overload sets it and shows it.
        setSubTitle(getResources().getString(id));
    }

    /**
     * Set the summary for this item
     *
     * @param s
     */
    public void setSummary(CharSequence s) {
        // Non-empty text shows the summary and clears the text block's right margin. Empty or null
        // text hides it with GONE, but the margin is not put back.
        if (!TextUtils.isEmpty(s)) {
            summary.setVisibility(View.VISIBLE);
            LayoutParams layoutParams = (LayoutParams)titleSummaryLayout.getLayoutParams();
            layoutParams.rightMargin = 0;
            titleSummaryLayout.setLayoutParams(layoutParams);
        } else {
            summary.setVisibility(View.GONE);
        }
        summary.setText(s);
    }

    public void setArrowVisible(boolean visible) {
        // INVISIBLE keeps the arrow's width in the layout, so the badge position computed in
        // onDraw does not move.
        arrow.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setItemEnable(boolean enable) {
        // This calls View.setEnabled on the row only. Unlike the enabled attribute, it does not
        // directly disable the title or subtitle.
        setEnabled(enable);
    }

    public void setBadgeVisibility(boolean visibility) {
        // The bitmap is loaded once and reused. The cast requires badge_bg to resolve to a
        // BitmapDrawable.
        if (badgeBitmap == null) {
            BitmapDrawable badgeDrawable = (BitmapDrawable)getResources().getDrawable(
                    R.drawable.badge_bg);
            badgeBitmap = badgeDrawable.getBitmap();
        }
        badgeVisible = visibility;
        // This forces a redraw so onDraw adds or removes the badge. No child view changes.
        invalidate();
    }
}
