/*
 * A checkbox preference drawn as a custom switch row instead of the stock checkbox. onCreateView
 * inflates the row, copies the checked field into the switch and picks one of four background
 * drawables from backgroundStyle. When the user flips the switch, onCheckedChanged stores the new
 * state and passes the preference key to the listener. Text given to setTitle is shown in the
 * summary slot, and getTitle still returns it. checked and backgroundStyle are read only in
 * onCreateView, so callers must set them before the view is created for them to take effect.
 */
package com.android.email.activity.setup;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.android.email.R;
import com.android.email.view.NoBackgroundLinearLayout;

import support.mitara.widget.SwitchEx;

public class ShowPictureSwitchExPreference extends CheckBoxPreference
        implements CompoundButton.OnCheckedChangeListener {
    private Context mContext;
    /**
     * Switch changes are stored and reported only while this is non-null; otherwise
     * onCheckedChanged ignores them.
     */
    ShowPictureSwitchExPreference$ShowPictureSwitchPreferenceChangeListener listener;
    /**
     * Copied into the switch when the view is created, then updated on each reported toggle.
     */
    boolean checked;
    private SwitchEx switchView;
    private CharSequence title;
    /**
     * 0 selects the normal background, 1 top, 2 middle and 3 bottom; any other value falls back to
     * normal.
     */
    int backgroundStyle;
    private NoBackgroundLinearLayout rootLayout;

    public ShowPictureSwitchExPreference(Context context) {
        super(context);
        mContext = context;
    }

    public ShowPictureSwitchExPreference(Context context, AttributeSet attrs) {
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

        switchView = (SwitchEx) root.findViewById(R.id.switch_preferenceExt);
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener(this);
        // When the root is a NoBackgroundLinearLayout, the background change is bracketed by
        // setPermission(true) before it and setPermission(false) after it.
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
        // A toggle that arrives before the view exists, or while no listener is set, leaves
        // checked unchanged and reports nothing.
        if (null != switchView && null != listener) {
            switchView.setChecked(isChecked);
            checked = isChecked;
            listener.onSwitchChanged2(getKey());
        }
    }
}
