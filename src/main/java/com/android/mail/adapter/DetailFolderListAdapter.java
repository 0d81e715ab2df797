/*
 * Shows a list of DrawerItem rows, drawing each through DrawerItem.getView and graying the folder
 * name of any row that isEnabled rejects. The caller fills the public fields items, folder,
 * account and activity. folder and activity must be set before any row is shown, because isEnabled
 * and getView dereference both.
 */
package com.android.mail.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.mail.R;
import com.android.mail.providers.Account;
import com.android.mail.providers.Folder;
import com.android.mail.ui.MailActivity;

import java.util.ArrayList;
import java.util.List;

public class DetailFolderListAdapter
        extends BaseAdapter {

    /**
     * Raw list of DrawerItem objects; getItemAt casts each element.
     */
    public List items = new ArrayList<>();
    public Cursor cursor = null;
    public Folder folder; //当前邮件箱
    public Account account;//当前账户
    public MailActivity activity;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Only folder rows are recolored: enabled rows use the account item color, and disabled rows
     * use the conditions-not-met color.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerItem item = getItemAt(position);
        View view = item.getView(convertView, parent);
        int itemType = item.type;
        boolean enabled = isEnabled(position);
        if (itemType == DrawerItem.VIEW_FOLDER) {
            Resources res = activity.getResources();
            if (enabled){
                ((TextView) view.findViewById(R.id.folder_name)).setTextColor(
                        res.getColor(R.color.account_color_item));
            }else {
                ((TextView) view.findViewById(R.id.folder_name)).setTextColor(
                        res.getColor(R.color.drawer_color_item_conditions_not_met));
            }
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Returns the DrawerItem type constant, so a recycled view always comes from a row of the same
     * type.
     */
    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isEnabled(int position) {
        // A row is disabled when its folder is the viewed folder (same URI, or same type when the
        // viewed folder has capability 4096), or when the row's folder carries type flag 4 or 8.
        DrawerItem item = getItemAt(position);
        Folder currentFolder = item.folder;
        // Disable the item for the current folder.
        if ((folder.supportsCapability(4096)
                && folder.type == currentFolder.type)
                || folder.folderUri.equals(currentFolder.folderUri)
                || currentFolder.isType(4)
                || currentFolder.isType(8)
                ) {
            return false;
        } else {
            // Some provider-specific folders are not selectable
            if (account != null && item != null) {
                String email = account.emailAddress;
                Context context = activity;
                String display = item.getDisplayName();
                // && binds tighter than ||, so there are two cases: Gmail addresses block the
                // drafts label and QQ addresses block the spam label. In both, the name is
                // compared exactly as getDisplayName returns it.
                if (email != null && email.endsWith("gmail.com") && display.equals(context.getString(R.string.mail_box_drafts_label))
                        || email != null && email.endsWith("qq.com") && display.equals(context.getString(R.string.mail_box_spam_box_label))) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Positions at or past the end give null instead of throwing.
     */
    public final DrawerItem getItemAt(int position) {
        return position >= items.size() ? null : (DrawerItem) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        DrawerItem item = getItemAt(position);
        // The id is the item's hashCode; a null item maps to 0.
        return item != null ? item.hashCode() : 0;
    }

}
