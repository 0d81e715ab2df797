/*
 * Models one drawer or spinner row and builds its view. Each static factory fixes the row type and
 * fills the constructor's slots in its own way. resourceId holds a header's string resource for
 * headers but the unread count for accounts, and only forAccount can set highlighted. The
 * constructor derives the final enabled flag from the type and reads the per-level indent. getView
 * then inflates or recycles a layout for that type, using getAccountIconResource and
 * getAccountName for account rows.
 */
package com.android.mail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.BidiFormatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.email.activity.setup.AccountSettingsUtils;
import com.android.email.provider.EmailProvider;
import com.android.emailcommon.VendorPolicyLoader$Provider;
import com.android.mail.R;
import com.android.mail.preferences.MailPrefs;
import com.android.mail.providers.Account;
import com.android.mail.providers.Folder;
import com.android.mail.ui.AccountItemView;
import com.android.mail.ui.ControllableActivity;
import com.android.mail.ui.FolderItemView;
import com.android.mail.utils.FolderUri;
import com.android.mail.utils.LogTag;
import com.android.mail.utils.LogUtils;
import com.android.mail.utils.Utils;

/**
 * Represents an item (folder, account, heading, etc) in the drawer. This class contains
 * all of the logic to create a view for itself
 */
public class DrawerItem {

    /**
     * The ID for the account view when sync/task is ongoing
     */
    public static final int VIEW_WAITING_FOR_SYNC = 3;
    /**
     * The ID for folder views
     */
    public static final int VIEW_FOLDER = 0;
    /**
     * The ID for the account view
     */
    public static final int VIEW_ACCOUNT = 2;
    /**
     * The ID for any of the header views
     */
    public static final int VIEW_HEADER = 1;
    /**
     * The ID for default account in account spinner.
     */
    public static final int VIEW_ACCOUNT_PICKER = 5;
    /**
     * The ID for text-only view items.
     */
    public static final int VIEW_TEXT = 6;
    private static final String TAG = LogTag.getTag();
    /**
     * Set only by forFolder; every other factory leaves it null.
     */
    public final Folder folder;
    /**
     * Fixed by the factory: 1 for folders, 4 for account and waiting rows, 0 otherwise. Only
     * toString reads it.
     */
    public final int folderType;
    /**
     * Null for folder, header and text rows; the picker shows the local mailbox label when it is
     * null.
     */
    public final Account account;
    /**
     * Derived from type in the constructor: header, waiting and unknown types are false, all
     * others true.
     */
    public final boolean enabled;
    public final int type;
    private final ControllableActivity activity;
    private final LayoutInflater inflater;
    /**
     * Label for VIEW_TEXT rows; null for items from the other factories.
     */
    public String text;
    /**
     * Mutable flag that getView reads for picker and text rows to show or hide the subView check
     * mark; inside a Spinner the mark is hidden regardless.
     */
    public boolean showCheck;
    private Context mContext;
    /**
     * Overloaded slot: the header's string resource for headers, the unread count for account
     * rows, and -1 otherwise.
     */
    private int resourceId = -1;
    /**
     * True only for an account created as the current one; getAccountView uses it to mark the
     * row's text views selected.
     */
    private boolean highlighted;
    /**
     * Filled as a side effect of getAccountIconResource with the provider looked up for the
     * account's domain.
     */
    private VendorPolicyLoader$Provider provider;
    /**
     * Pixel width of one nesting level, read from a dimension resource in the constructor.
     */
    private int indent = 0;
    /**
     * Null for picker and text items; folder rows rely on it in getView and getDisplayName.
     */
    private final BidiFormatter formatter;

    /**
     * Shared by all the factories. The context comes from the activity and backs both the inflater
     * and the indent lookup, so activity must be non-null. Every branch of the switch assigns the
     * final enabled flag exactly once, and unknown types are logged.
     */
    private DrawerItem(int itemType, ControllableActivity activity, Folder folder, int
            folderTypeId, Account addAccount, int resourceId, boolean highLighted,
            BidiFormatter bf, String string) {
        this.activity = activity;
        mContext = this.activity.getActivityContext();
        this.folder = folder;
        this.folderType = folderTypeId;
        this.account = addAccount;
        this.resourceId = resourceId;
        this.highlighted = highLighted;
        inflater = LayoutInflater.from(mContext);
        this.type = itemType;
        this.text = string;
        switch (type) {
            case VIEW_ACCOUNT:
                // account view
                enabled = true;
                break;
            case VIEW_FOLDER:
                // folder item
                enabled = true;
                break;
            case VIEW_HEADER:
                // header item (recents, labels, accounts)
                enabled = false;
                break;
            case VIEW_WAITING_FOR_SYNC:
                // account view
                enabled = false;
                break;
            case VIEW_ACCOUNT_PICKER:
                enabled = true;
                break;
            case VIEW_TEXT:
                enabled = true;
                break;
            default:
                LogUtils.e(TAG, "DrawerItem.isItemEnabled() for invalid type %d", type);
                enabled = false;
                break;
        }

        formatter = bf;
        indent = mContext.getResources().getDimensionPixelSize(R.dimen.drawer_folder_indent);
    }

    /**
     * Only account, folder, header and waiting rows have a case; picker and text rows give null.
     */
    @Override
    public String toString() {
        String result = null;
        switch (type) {
            case VIEW_ACCOUNT:
                result = "[DrawerItem  VIEW_ACCOUNT , mAccount="
                        + account + "]";
                break;
            case VIEW_FOLDER:
                result = "[DrawerItem  VIEW_FOLDER , mFolder=" + folder
                        + ", mFolderType=" + folderType + "]";
                break;
            case VIEW_HEADER:
                result = "[DrawerItem  VIEW_HEADER , mResource=" + resourceId + "]";
                break;
            case VIEW_WAITING_FOR_SYNC:
                result = "[DrawerItem VIEW_WAITING_FOR_SYNC ]";
                break;
        }
        return result;
    }

    /**
     * Create an item representing a folder.
     *
     * @param activity Context for inflating the view
     * @param f        The folder
     * @param fType    Unused
     */
    public static DrawerItem forFolder(ControllableActivity activity, Folder f, int fType,
            BidiFormatter formatter) {
        // folderType is always 1 whatever fType holds, and there is no account, resource or
        // highlight.
        return new DrawerItem(VIEW_FOLDER, activity, f, 1, null, -1, false,
                formatter, null);
    }

    /**
     * Create an item representing an account.
     *
     * @param activity    Context for inflating the view
     * @param a           Account to display
     * @param folderType  Count shown next to the account name
     * @param isCurrent   True if this account is currently being viewed
     * @param formatter   String formatter for RTL/LTR
     */
    public static DrawerItem forAccount(ControllableActivity activity, Account a, int
            folderType, boolean isCurrent, BidiFormatter formatter) {
        // The folderType argument is stored in resourceId, which getAccountView shows as the
        // unread count, and isCurrent becomes highlighted.
        return new DrawerItem(VIEW_ACCOUNT, activity, null, 4, a,
                folderType, isCurrent, formatter, null);
    }

    /**
     * Create an item representing a header
     *
     * @param activity Context for inflating the view
     * @param headerString String resource of the header text
     */
    public static DrawerItem forHeader(ControllableActivity activity, int headerString,
            BidiFormatter formatter) {
        // The string resource is kept in resourceId and later passed straight to TextView.setText.
        return new DrawerItem(VIEW_HEADER, activity, null, 0, null,
                headerString, false, formatter, null);
    }

    /**
     * Create an item representing an account that is waiting for a task to complete.
     *
     * @param activity Context for inflating the view
     * @param account    The account that is busy
     */
    public static DrawerItem forWaitingForSync(ControllableActivity activity,
            BidiFormatter formatter, Account account) {
        // Keeps the account so getAccountView can show its name and icon beside the waiting views.
        return new DrawerItem(VIEW_WAITING_FOR_SYNC, activity, null, 4,
                account, -1, false, formatter, null);
    }

    /**
     * Create an item representing a default account in the drawer.
     */
    public static DrawerItem forAccountPicker(ControllableActivity activity, Account account) {
        // Has no folder and no formatter; getView reads only account and showCheck for this type.
        final DrawerItem item = new DrawerItem(VIEW_ACCOUNT_PICKER, activity, null,
                0, account, -1, false, null, null);
        return item;
    }

    /**
     * Create an item with text.
     */
    public static DrawerItem forText(ControllableActivity activity, String text) {
        // Only text and showCheck are read for this type.
        final DrawerItem item = new DrawerItem(VIEW_TEXT, activity, null, 0,
                null, -1, false, null, text);
        return item;
    }

    /**
     * Returns a view that represents the drawer item
     *
     * @param convertView The view to recycle
     * @param parent      The parent for the view
     * @return The view to display
     */
    public final View getView(View convertView, ViewGroup parent) {
        // A recycled view is cast straight to the layout class of this type, so convertView must
        // come from a row of the same type. Unknown types are logged and return null.
        View ret = null;
        switch (type) {
            case VIEW_WAITING_FOR_SYNC:
                ret = getAccountView(convertView, true);
                break;
            case VIEW_ACCOUNT:
                ret = getAccountView(convertView, false);
                break;
            case VIEW_FOLDER: {
                // folder item
                final FolderItemView folderItem;
                if (convertView != null) {
                    folderItem = (FolderItemView) convertView;
                } else {
                    folderItem = (FolderItemView) inflater.inflate(
                            R.layout.drawer_folder_item_view, null, false);
                }
                final Folder f = folder;
                // A recycled folder row is rebound to this item's folder and activity before any
                // of its fields are set.
                folderItem.folder = f;
                folderItem.activity = activity;
                folderItem.nameView.setText(formatter.unicodeWrap(f.name));
                // There are three outcomes: no count at all; a positive badge count shown on a
                // badge colored from the folder (black by default); or otherwise the plain unread
                // count through setUnreadCount.
                if (!folderItem.shouldShowUnreadCount()) {
                    folderItem.unreadCountView.setVisibility(View.GONE);
                    folderItem.badgeTextView.setVisibility(View.GONE);
                } else if (folderItem.folder.badgeCount > 0) {
                    folderItem.unreadCountView.setVisibility(View.GONE);
                    int badgeColor = folderItem.folder.getBackgroundColor(Color.BLACK);
                    int badgeCount = folderItem.folder.badgeCount;
                    folderItem.badgeTextView.setVisibility(badgeCount > 0 ? View.VISIBLE : View.GONE);
                    if (badgeCount > 0) {
                        folderItem.badgeTextView.setBackgroundColor(badgeColor);
                        folderItem.badgeTextView.setText(
                                Utils.getCountString(folderItem.getContext(), badgeCount));
                    }
                } else {
                    folderItem.badgeTextView.setVisibility(View.GONE);
                    folderItem.setUnreadCount(folderItem.folder.unreadCount);
                }
                Folder.bindFolderIcon(folder,
                        folderItem.findViewById(R.id.folder_icon));
                folderItem.setIcon(f);
                // A level-1 folder gets no padding, and a level-3 folder is shifted by 2 * indent.
                // addFolderTree sets level, starting from 1 at the roots.
                folderItem.tagView.setPadding((f.level - 1) * indent, 0, 0, 0);
                ret = folderItem;
                break;
            }
            case VIEW_HEADER: {
                // section header
                final TextView headerName;
                if (convertView != null) {
                    headerName = (TextView) convertView;
                } else {
                    // Inflated against parent without attaching, so it picks up the parent's
                    // layout params and the list adds it itself.
                    headerName = (TextView) inflater.inflate(
                            R.layout.drawer_list_header, parent, false);
                }
                headerName.setText(resourceId);
                ret = headerName;
                break;
            }
            case VIEW_ACCOUNT_PICKER:
                if (convertView == null) {
                    // Inflated with no root, so the layout's own root layout params are not
                    // resolved against the list.
                    convertView = inflater.inflate(R.layout.default_account_item, null, false);
                }
                final View imgView = convertView.findViewById(R.id.current_account_item_image);
                final TextView accountTextView = (TextView) convertView
                        .findViewById(R.id.current_account_item_text);
                // No account, or the combined one, shows the all-accounts label with no icon.
                if (account == null || EmailProvider.isCombinedAccount(account.getAccountId())) {
                    imgView.setVisibility(View.GONE);
                    accountTextView.setText(R.string.local_mailbox_name);
                } else {
                    imgView.setVisibility(View.VISIBLE);
                    imgView.setBackgroundResource(getAccountIconResource());
                    accountTextView.setText(getAccountName());
                }
                convertView.findViewById(R.id.subView).setVisibility(
                        showCheck ? View.VISIBLE : View.GONE);
                // Inside a Spinner the row drops the check mark and background and takes the
                // spinner text color.
                if (parent instanceof Spinner) {
                    convertView.findViewById(R.id.subView).setVisibility(View.GONE);
                    accountTextView.setTextColor(
                            mContext.getResources().getColor(R.color.action_bar_spinner_color));
                    convertView.setBackground(null);
                }

                ret = convertView;
                break;
            case VIEW_TEXT:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.default_account_item, null, false);
                }
                final View simpleImgView = convertView.findViewById(R.id.current_account_item_image);
                final TextView simpleTextView = (TextView)
                        convertView.findViewById(R.id.current_account_item_text);
                // Text rows reuse the picker layout but never show its image.
                simpleImgView.setVisibility(View.GONE);
                simpleTextView.setText(text);
                convertView.findViewById(R.id.subView).setVisibility(
                        showCheck ? View.VISIBLE : View.GONE);
                if (parent instanceof Spinner) {
                    convertView.findViewById(R.id.subView).setVisibility(View.GONE);
                    simpleTextView.setTextColor(
                            mContext.getResources().getColor(R.color.action_bar_spinner_color));
                    convertView.setBackground(null);
                }

                ret = convertView;
                break;
            default:
                LogUtils.e(TAG, "DrawerItem.getView(%d) for an invalid type!", type);
                break;
        }
        return ret;
    }

    /**
     * See if this drawer item represents the given folder.
     *
     * @param inbox The folder to compare with
     * @return true if the folder is the same, false otherwise
     */
    public final boolean isHighlighted(FolderUri inbox) {
        // Only folder rows can match, and a null inbox, folder or folder URI gives false. Picker
        // and text rows fall to the default branch and log an error.
        boolean highlighted = false;
        switch (type) {
            case VIEW_ACCOUNT:
                // same as VIEW_WAITING_FOR_SYNC
                break;
            case VIEW_HEADER:
                // same as VIEW_WAITING_FOR_SYNC;
                break;
            case VIEW_WAITING_FOR_SYNC:
                break;
            case VIEW_FOLDER: {
                if (inbox != null && folder != null && folder.folderUri != null && folder
                        .folderUri.equals(inbox)) {
                    highlighted = true;
                }
                break;
            }
            default:
                LogUtils.e(TAG, "DrawerItem.isHighlighted() for invalid type %d", type);
                break;
        }
        return highlighted;
    }

    /**
     * Get a view that shows an account for our drawer
     *
     * @param recycle    View to recycle
     * @param inSettings If true, show the account in its waiting-for-sync state
     * @return An AccountItemView
     */
    private View getAccountView(View recycle, boolean inSettings) {
        // Needs a non-null account, since its name is read in both states. In the normal state
        // resourceId is the unread count: 0 or less hides the count, and 7 shows the text from
        // Utils.getCountString.
        final AccountItemView accountItem;
        if (recycle != null) {
            accountItem = (AccountItemView) recycle;
        } else {
            accountItem = (AccountItemView) inflater.inflate(R.layout.account_item_view, null, false);
        }

        if (!inSettings) {
            //normal state
            int count = this.resourceId;
            accountItem.accountTextView.setText(this.account.name);
            accountItem.unreadCountTextView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (count > 0) {
                accountItem.unreadCountTextView.setText(
                        Utils.getCountString(accountItem.getContext(), count));
            }
            accountItem.unreadCountTextView.setSelected(this.highlighted);
            accountItem.accountTextView.setSelected(this.highlighted);
            accountItem.waitingMessageView.setVisibility(View.GONE);
            accountItem.waitingProgressView.setVisibility(View.GONE);
        } else {
            //waiting for sync state
            accountItem.accountTextView.setText(this.account.name);
            accountItem.unreadCountTextView.setVisibility(View.GONE);
            accountItem.accountTextView.setSelected(this.highlighted);
            accountItem.waitingMessageView.setVisibility(View.VISIBLE);
            accountItem.waitingProgressView.setVisibility(View.VISIBLE);
        }
        // Both states finish by setting the provider icon for the account.
        ImageView account_item_icon = (ImageView) accountItem.findViewById(R.id.account_item_icon);
        account_item_icon.setImageResource(getAccountIconResource());
        return (View) accountItem;
    }

    public final String getAccountName() {
        return account == null ? null : account.name;
    }

    /**
     * Starts with the Outlook icon, but every path that has an account replaces it, and a null
     * account returns -1. The domain is the text after the last @ of the trimmed address. It is
     * looked up with AccountSettingsUtils.getProvider and matched by tag against the provider
     * string resources; an address without @, or an unmatched tag, gives the default icon.
     */
    public final int getAccountIconResource() {
        int accountIconResource = R.drawable.ic_accounts_outlook;
        if (account != null) {
            String accountname = account.emailAddress;
            accountname = accountname == null ? null : accountname.trim();
            if (accountname != null && accountname.contains("@")) {
                String domain = accountname.substring(accountname.lastIndexOf("@") + 1);
                provider = AccountSettingsUtils.getProvider(mContext, domain);
                // A null provider, tag or stored preference throws NullPointerException inside
                // this block, and the catch maps it to the default icon.
                try {
                    String prov = provider.tag;
                    if (prov.equals(mContext.getResources().getString(R.string.provider_163))
                            || prov.equals(mContext.getResources().getString(R.string.provider_126))) {
                        accountIconResource = R.drawable.ic_accounts_netease;
                    } else if (prov.equals(mContext.getResources().getString(R.string.provider_qq))) {
                        accountIconResource = R.drawable.ic_accounts_qqmail;
                    } else if (prov.equals(mContext.getResources().getString(R.string.provider_exchange))) {
                        accountIconResource = R.mipmap.ic_accounts_exchange;
                    } else if (prov.equals(mContext.getResources().getString(R.string.provider_gmail))) {
                        accountIconResource = R.drawable.ic_accounts_gmail;
                    } else if (prov.equals(mContext.getResources().getString(R.string.provider_yahoo))) {
                        accountIconResource = R.drawable.ic_accounts_yahoomail;
                    } else if (prov.equals(mContext.getResources().getString(R.string.provider_outlook))) {
                        accountIconResource = R.drawable.ic_accounts_outlook;
                    } else if (prov.equals(mContext.getResources().getString(R.string.provider_aol))) {
                        accountIconResource = R.drawable.ic_accounts_aol;
                    } else if (prov.equals(mContext.getResources().getString(R.string.provider_icloud))) {
                        accountIconResource = R.drawable.ic_accounts_icloud;
                    } else if (prov.equals(mContext.getResources().getString(R.string.provider_goo))) {
                        accountIconResource = R.drawable.ic_accounts_goo;
                    } else if (prov.equals(mContext.getResources().getString(R.string.provider_nifty))) {
                        accountIconResource = R.drawable.ic_accounts_nifty;
                    } else if (prov.equals(mContext.getResources().getString(R.string.provider_hotmail))) {
                        // the stored preference for the full address picks the icon
                        String imapConfig = MailPrefs.get(mContext).getAccountPref(
                                accountname);
                        // Only a stored value equal to the Outlook provider string gives the
                        // Outlook icon; any other value gives the Exchange icon.
                        if (imapConfig.equals(mContext.getResources().getString(
                                R.string.provider_outlook))) {
                            accountIconResource = R.drawable.ic_accounts_outlook;
                        } else {
                            accountIconResource = R.mipmap.ic_accounts_exchange;
                        }
                    } else {
                        accountIconResource = R.drawable.ic_accounts_default;
                    }
                } catch (NullPointerException e) {
                    accountIconResource = R.drawable.ic_accounts_default;
                }
            } else {
                accountIconResource = R.drawable.ic_accounts_default;
            }
        } else {
            accountIconResource = -1;
        }
        return accountIconResource;
    }

    /**
     * Returns the display name for the underlying item.
     */
    public final String getDisplayName() {
        // Null for items without a folder, so the null formatter of picker and text items is never
        // reached here.
        return folder == null ? null : formatter.unicodeWrap(folder.name);
    }
}
