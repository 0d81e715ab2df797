/*
 * A checkbox preference drawn as a custom switch row instead of the stock checkbox. onCreateView
 * inflates the row, copies the checked field into the switch and chooses one of four background
 * drawables from backgroundStyle. When the user flips the switch, onCheckedChanged records the new
 * state and passes this preference's key to the listener. Text passed to setTitle is displayed
 * through the summary, while getTitle still returns it. checked and backgroundStyle are read only
 * when the view is created, so they must be set beforehand to have any effect; listener is read on
 * each toggle.
 */
package com.android.email.activity.setup;

import android.content.Context;
import android.content.res.Resources;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.email.R;
import com.android.email.view.NoBackgroundLinearLayout;

import support.mitara.widget.SwitchEx;

public class SwitchExPreference extends CheckBoxPreference
        implements CompoundButton.OnCheckedChangeListener {
    private Context mContext;
    /**
     * Switch changes are stored and reported only while this is non-null; otherwise
     * onCheckedChanged ignores them.
     */
    SwitchExPreference$SwitchPreferenceChangeListener listener;
    /**
     * Copied into the switch when the view is created, then updated on each reported toggle.
     */
    boolean checked;
    private SwitchEx switchView;
    private CharSequence title;
    private TextView titleView;
    /**
     * 0 selects the normal background, 1 top, 2 middle and 3 bottom; any other value uses the
     * normal drawable.
     */
    int backgroundStyle;
    private NoBackgroundLinearLayout rootLayout;

    public SwitchExPreference(Context context) {
        super(context);
        mContext = context;
    }

    public SwitchExPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        super.setSummary(this.title);
    }

    @Override
    public CharSequence getTitle() {
        return this.title != null ? this.title : super.getTitle();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View root = mInflater.inflate(R.layout.switch_preference_item, parent, false);
        titleView = (TextView) root.findViewById(android.R.id.title);
        float textSize = titleView.getTextSize();
        Resources res = mContext.getResources();
        int multlineMaxSize = res.getDimensionPixelSize(R.dimen.preference_title_multline_max_size);
        switchView = (SwitchEx) root.findViewById(R.id.switch_preferenceExt);
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener(this);
        // If the inflated root is a NoBackgroundLinearLayout, setPermission(true) is called before
        // the background is set and setPermission(false) after it.
        if (null != root) {
            if (root instanceof NoBackgroundLinearLayout) {
                rootLayout = (NoBackgroundLinearLayout) root;
            }

            if (null != rootLayout) {
                rootLayout.setPermission(true);
            }
            switch (backgroundStyle) {
                case 0:
                    root.setBackgroundResource(R.drawable.settings_item_background_style1_normal);
                break;

                case 1:
                    root.setBackgroundResource(R.drawable.settings_item_background_style1_top);
                break;

                case 2:
                    root.setBackgroundResource(R.drawable.settings_item_background_style1_middle);
                break;

                case 3:
                    root.setBackgroundResource(R.drawable.settings_item_background_style1_bottom);
                break;

                default:
                    root.setBackgroundResource(R.drawable.settings_item_background_style1_normal);
                break;
            }

            if (null != rootLayout) {
                rootLayout.setPermission(false);
            }
        }

        return root;
    }

    @Override
    protected void onBindView(View view) {
        view.setId(android.R.id.checkbox);
        super.onBindView(view);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A toggle before the view exists, or while no listener is set, leaves checked unchanged
        // and reports nothing.
        if (null != switchView && null != listener) {
            switchView.setChecked(isChecked);
            checked = isChecked;
            listener.onSwitchChanged(getKey());
        }
    }
}
