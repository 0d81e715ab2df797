/*
 * Shows a list of languages and, when one is tapped, saves a matching locale index in MailPrefs
 * and closes. The ListView has a one-row divider header, so click positions are one ahead of
 * adapter positions. The click handler subtracts one before indexing locale_indexes, while the
 * adapter compares its own position with the saved index to place the check mark. Tapping the back
 * view or any row just finishes the activity.
 */
package com.android.email.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.email.R;
import com.android.mail.preferences.MailPrefs;

public class SwitchLanguageActivity extends Activity {
    private ListView listView;
    private LanguageListAdapter languageAdapter;
    /**
     * Display names shared with the adapter, which uses them for row labels, the row count and the
     * choice of row backgrounds.
     */
    String[] languageNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_setting);

        final Resources resources = getResources();
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.check_language_title));
        ((TextView) findViewById(R.id.done)).setText(getString(R.string.finish_action));
        findViewById(R.id.done).setVisibility(View.VISIBLE);
        findViewById(R.id.back_view).setOnClickListener(backClickListener);

        listView = (ListView) findViewById(R.id.media_setting_list);
        // Loaded before setAdapter below, so the adapter's first getCount sees the array rather
        // than null.
        languageNames = resources.getStringArray(R.array.locale_display_names);
        LinearLayout splitLayout = (LinearLayout)View.inflate(this,
                                        R.layout.common_list_divider, null);
        listView.addHeaderView(splitLayout);
        // Positions here include the header, so the first language row arrives as position 1 and
        // reads locale_indexes[0]. Tapping the header saves nothing but still finishes.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header divider
                if (position > 0){
                    MailPrefs.get(SwitchLanguageActivity.this).setLocaleIndex(resources
                            .getIntArray(R.array.locale_indexes)[position - 1]);
                }
                finish();
            }
        });
        languageAdapter = new LanguageListAdapter(this);
        listView.setAdapter(languageAdapter);
    }

    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Adapter position n shows languageNames[n], except that position 0 is always labelled with
     * the auto_language string instead of its array entry.
     */
    class LanguageListAdapter extends BaseAdapter {
        private SwitchLanguageActivity activity;

        LanguageListAdapter(SwitchLanguageActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // Gives zero rows when the array was never loaded.
            return activity.languageNames != null ? activity.languageNames.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return activity.languageNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled row reuses the holder stored in its tag, so its child views are looked up
            // only once.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.switch_language_item, parent, false);
                holder.container = (RelativeLayout)convertView.findViewById(R.id.container);
                holder.label = (TextView)convertView.findViewById(R.id.label);
                holder.checkIcon = (ImageView)convertView.findViewById(R.id.check_language);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Picks a background by row place. With three names, rows 0, 1 and 2 get top, plain
            // and bottom. A single-entry list gets the no-corner drawable.
            int resid = R.drawable.list_item_bg;
            if (activity.languageNames.length > 1) {
                if (position == 0) {
                    resid = R.drawable.list_item_bg_top;
                } else if (position == (activity.languageNames.length - 1)) {
                    resid = R.drawable.list_item_bg_bottom;
                }
            } else {
                resid = R.drawable.list_item_bg_no_corner;
            }
            holder.container.setBackgroundResource(resid);
            if (position == 0) {
                holder.label.setText(R.string.auto_language);
            } else {
                holder.label.setText(activity.languageNames[position]);
            }
            // Compares the saved index with the adapter position directly, so a saved index of 0
            // checks the auto row.
            if (MailPrefs.get(activity).getLocaleIndex() == position) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            RelativeLayout container;
            TextView label;
            ImageView checkIcon;
        }
    }
}
