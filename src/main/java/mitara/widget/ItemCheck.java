/*
 * Builds a single-select list row by inflating a layout that holds a title, a summary, a left icon
 * and a check mark. The constructor reads styled attributes for the title size, the title text and
 * a position value that picks one of four background selectors. After that, callers drive the row
 * only through its setters. The row keeps no checked flag of its own: the check mark's visibility
 * is the only record of whether the row is selected.
 */
package mitara.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Check item. Single select List item.
 */
public class ItemCheck extends LinearLayout {


    private View textLayout;
    private TextView title;
    private TextView summary;
    /**
     * The check mark's visibility, set by setChecked, is the row's only record of selection.
     * setCheckedIconLight changes only which drawable it shows.
     */
    private ImageView checkedIcon;
    private ImageView leftIcon;

    public ItemCheck(Context context) {
        this(context, null);
    }

    public ItemCheck(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemCheck(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing attachToRoot as true makes the inflated children direct children of this
        // LinearLayout, and the returned view is this row itself, so lookups through view or
        // through this find the same children.
        View view = inflater.inflate(R.layout.item_check_layout, this, true);

        textLayout = findViewById(R.id.item_check_text_layout);
        title = (TextView)view.findViewById(R.id.item_check_title);
        summary = (TextView)view.findViewById(R.id.item_check_summary);
        checkedIcon = (ImageView)view.findViewById(R.id.item_check_icon);
        leftIcon = (ImageView)view.findViewById(R.id.item_check_left_icon);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ItemCheck, defStyle, 0);

        if (typedArray != null) {
            // attribute indices within R.styleable.ItemCheck
            int titleSize = typedArray.getDimensionPixelSize(4, -1);
            // A result of -1 means the attribute is absent, and then the layout's own title size
            // stays. A positive value is already in pixels, so a 48 px attribute gives
            // setTextSize(COMPLEX_UNIT_PX, 48) with no second density scaling.
            if (titleSize > 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            }
            title.setText(typedArray.getText(2));

            // Values 0, 1 and 2 select the top, middle and bottom backgrounds. Any other value,
            // including the default 3 when the attribute is missing, falls to the single
            // background.
            int type = typedArray.getInt(0, 3);

            switch (type) {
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
            // The array is recycled only after its last read and must not be touched afterwards.
            typedArray.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setIcon(int resId) {
        leftIcon.setImageResource(resId);
    }

    public void setTitle(CharSequence t) {
        title.setText(t);
    }

    public void setSummary(CharSequence s) {
        summary.setText(s);
        // A null or empty summary is hidden with GONE, so it takes no space and the title is not
        // pushed by an empty line.
        summary.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }

    public void setChecked(boolean checked) {
        // INVISIBLE rather than GONE keeps the check mark's space reserved, so text in the row
        // does not shift when the selection toggles.
        checkedIcon.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCheckedIconLight(boolean isLight) {
        if (isLight) {
            checkedIcon.setImageResource(R.drawable.selector_item_check_icon_light);
        } else {
            checkedIcon.setImageResource(R.drawable.selector_item_check_icon);
        }
    }

}
