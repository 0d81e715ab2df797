/*
 * Fills the share dialog's grid with the activities that accept a plain-text ACTION_SEND carrying
 * the app's share text, each shown as an icon and a label. The target list is queried once, in the
 * constructor, so it stays fixed for the adapter's life. Tapping a cell starts that exact activity
 * with a newly built share intent and then dismisses the ShareDialog passed in.
 */
package com.android.email.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.email.R;

import java.util.List;

/**
 * The share dialog's grid: one cell for each app that takes ACTION_SEND text. A tap sends the
 * share text to that app and closes the dialog.
 */
public class GridViewAdapter extends BaseAdapter {

    private final Context context;
    private final ShareDialog dialog;
    private final List<ResolveInfo> targets;

    public GridViewAdapter(Context context, ShareDialog dialog) {
        this.context = context;
        this.dialog = dialog;
        // Flags 0 returns every matching activity, not only default ones; an empty list gives an
        // empty grid.
        this.targets = context.getPackageManager().queryIntentActivities(shareIntent(), 0);
    }

    /**
     * Built anew on each call, so setting a class name for one click never changes the intent used
     * for the query or for other cells.
     */
    private Intent shareIntent() {
        return new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_share_text));
    }

    @Override
    public int getCount() {
        return targets.size();
    }

    @Override
    public Object getItem(int position) {
        return targets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id because the target list never changes after construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is; only a new one is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.resolver_grid_item,
                    parent, false);
        }
        final ActivityInfo target = targets.get(position).activityInfo;
        PackageManager packageManager = context.getPackageManager();
        ((ImageView) convertView.findViewById(R.id.share_target_icon))
                .setImageDrawable(target.loadIcon(packageManager));
        ((TextView) convertView.findViewById(R.id.share_target_label))
                .setText(target.loadLabel(packageManager));
        // A fresh listener is set on every bind, so a recycled cell launches the target of its
        // current position, not of its earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Naming the package and class makes the intent explicit, so it goes straight to
                // the tapped app without a chooser.
                context.startActivity(shareIntent().setClassName(target.packageName, target.name));
                dialog.dismiss();
            }
        });
        return convertView;
    }
}
