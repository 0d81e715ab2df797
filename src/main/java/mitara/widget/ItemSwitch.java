/*
 * Builds a settings row with an optional icon, a title, a summary and a SwitchEx toggle, all set
 * up from styled attributes in the constructor. The constructor then installs one internal
 * listener on the switch. That listener forwards each change to whatever listener was last given
 * to setOnCheckedChangeListener, first tagging the switch with this row's id. The initial checked
 * value is applied before that internal listener exists, so the value read from the attribute is
 * never forwarded. setEnabled passes the enabled state on to the title, the summary and the
 * switch.
 */
package mitara.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Switch item. The item can be clicked and display a switch button.
 */
public class ItemSwitch extends LinearLayout {
    private TextView title;
    private TextView summary;
    private SwitchEx switchView;
    /**
     * The internal listener reads this field at each change, so replacing it affects only later
     * changes. While it is null, changes are dropped.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public ItemSwitch(Context context) {
        this(context, null);
    }

    public ItemSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_switch_layout, this, true);

        ImageView backIcon = (ImageView)view.findViewById(R.id.item_switch_icon);
        title = (TextView)view.findViewById(R.id.item_switch_title);
        summary = (TextView) view.findViewById(R.id.item_switch_summary);
        switchView = (SwitchEx)view.findViewById(R.id.item_switch);


        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ItemSwitch, defStyle, 0);

        // attribute indices within R.styleable.ItemSwitch
        Drawable drawable = typedArray.getDrawable(0);
        // Without an icon attribute, the icon view is GONE, which frees its space for the title.
        if (drawable == null) {
            backIcon.setVisibility(View.GONE);
        } else {
            backIcon.setImageDrawable(drawable);
        }
        int titleSize = typedArray.getDimensionPixelSize(4, -1);
        if (titleSize > 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        // The same -1 sentinel as the title size applies here: only a positive pixel size
        // overrides the layout's summary size.
        int summarySize = typedArray.getDimensionPixelSize(5, -1);
        if (summarySize > 0) {
            summary.setTextSize(TypedValue.COMPLEX_UNIT_PX, summarySize);
        }
        title.setText(typedArray.getText(1));
        ColorStateList colorStateList = typedArray
                .getColorStateList(6);
        // The title color is overridden only when the attribute gives a color state list.
        // Otherwise the layout's color stays.
        if (colorStateList != null) {
            title.setTextColor(colorStateList);
        }
        CharSequence c = typedArray.getText(2);
        // The summary is made visible only when the attribute supplies text. Otherwise it keeps
        // whatever visibility the layout declares.
        if (c != null) {
            summary.setVisibility(View.VISIBLE);
            summary.setText(c);
        }

        boolean isChecked = typedArray.getBoolean(3, false);
        // The switch is set before its listener is attached, so this starting state does not reach
        // checkedChangeListener.
        switchView.setChecked(isChecked);
        typedArray.recycle();
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkedChangeListener != null) {
                    // The row's id is written into the switch's tag just before forwarding. One
                    // shared listener can then tell rows apart with buttonView.getTag(). A row
                    // without an id tags View.NO_ID.
                    buttonView.setTag(getId());
                    checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    public void setButtonDrawable(int resId) {
        switchView.setButtonDrawable(resId);
    }

    /**
     * Set summary
     *
     * @param s
     */
    public void setSummary(CharSequence s) {
        // Unlike ItemCheck, the summary is shown even for null or empty text.
        summary.setVisibility(View.VISIBLE);
        summary.setText(s);
    }

    public void setSummary(int id) {
        summary.setVisibility(View.VISIBLE);
        // The argument is treated as a string resource id that TextView resolves.
        summary.setText(id);
    }

    public void setOnCheckedChangeListener(
            CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setChecked(boolean isChecked) {
        switchView.setChecked(isChecked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Children may still be null here if this runs before the constructor assigns them,
        // so each is checked before the state is forwarded.
        if (summary != null) {
            summary.setEnabled(enabled);
        }
        if (switchView != null) {
            switchView.setEnabled(enabled);
        }
        if (title != null) {
            title.setEnabled(enabled);
        }
    }
}
