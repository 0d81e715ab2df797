/*
 * Folder turns one row of a folder cursor, read by column position, into plain public fields, and
 * copies those fields through a Parcel in one fixed order. FACTORY and CREATOR are the two ways
 * in, from a cursor and from a parcel. The type and capabilities bit fields are tested with a
 * bitwise AND. Identity rests only on folderUri, so equals and hashCode ignore every count and
 * state field.
 */
package com.android.mail.providers;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.mail.R;
import com.android.mail.content.CursorCreator;
import com.android.mail.utils.FolderUri;

/**
 * A folder as the mail screens show it, read from a FOLDERS_PROJECTION row. type holds the
 * folder's role as UIProvider FOLDER_TYPE_* bits.
 */
public class Folder implements Parcelable {
    public int id;
    public FolderUri folderUri;
    public String name;
    public boolean hasChildren;
    public int capabilities;
    public Uri conversationListUri;
    public int unreadCount;
    public int unseenCount;
    public int totalCount;
    /**
     * The cursor constructor never sets this, so it stays 0 unless a caller assigns it; the parcel
     * does carry it.
     */
    public int badgeCount;
    public Uri refreshUri;
    public int syncStatus;
    public int lastSyncResult;
    public int type;
    public int parentId;
    public Uri loadMoreUri;
    /** The depth in the folder tree, set when a list of folders is built. */
    public int level;

    /**
     * Reads by index in FOLDERS_PROJECTION order and skips index 5 (syncWindow) and index 7
     * (childFoldersListUri). Reordering that projection silently shifts every later field.
     */
    public Folder(Cursor cursor) {
        id = cursor.getInt(0);
        folderUri = new FolderUri(Uri.parse(cursor.getString(1)));
        name = cursor.getString(2);
        hasChildren = cursor.getInt(3) != 0;
        capabilities = cursor.getInt(4);
        conversationListUri = uri(cursor.getString(6));
        unreadCount = cursor.getInt(8);
        unseenCount = cursor.getInt(9);
        totalCount = cursor.getInt(10);
        refreshUri = uri(cursor.getString(11));
        syncStatus = cursor.getInt(12);
        lastSyncResult = cursor.getInt(13);
        type = cursor.getInt(14);
        parentId = cursor.getInt(15);
        loadMoreUri = uri(cursor.getString(16));
    }

    /**
     * Keeps the optional uris null rather than empty. Both null and "" give null, and any other
     * string is parsed.
     */
    private static Uri uri(String uri) {
        return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
    }

    public static final CursorCreator<Folder> FACTORY = new CursorCreator<Folder>() {
        @Override
        public Folder createFromCursor(Cursor cursor) {
            return new Folder(cursor);
        }
    };

    /**
     * Type 3 with flag 2 gives 3 & 2 = 2, which is true. Type 3 with flag 4 gives 0, which is
     * false. A flag of several bits passes if any one of them is set.
     */
    public static boolean typeHasFlag(int type, int flag) {
        return (type & flag) != 0;
    }

    public boolean isType(int folderType) {
        return typeHasFlag(type, folderType);
    }

    public boolean supportsCapability(int capability) {
        return (capabilities & capability) != 0;
    }

    /**
     * The colour behind the folder's badge.
     */
    public int getBackgroundColor(int defaultColor) {
        // The folder plays no part here: every caller gets back the colour it passed in.
        return defaultColor;
    }

    /**
     * Shows the folder icon for folders the user made, and hides it for the special folders.
     */
    public static void setIcon(Folder folder, ImageView icon) {
        // Only the DEFAULT bit is checked, so a folder whose type is 3 (DEFAULT plus INBOX) still
        // shows the icon.
        if (folder.isType(UIProvider.FOLDER_TYPE_DEFAULT)) {
            icon.setImageResource(R.drawable.ic_folder);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    public static void bindFolderIcon(Folder folder, View icon) {
        // Only hasChildren decides this; the folder's type plays no part.
        icon.setVisibility(folder.hasChildren ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean equals(Object o) {
        // Two folders with the same folderUri are equal even when their counts or names differ.
        // hashCode uses the same single field so the two stay consistent in hashed collections.
        return o instanceof Folder && folderUri.equals(((Folder) o).folderUri);
    }

    @Override
    public int hashCode() {
        return folderUri.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the private Parcel constructor field for field. badgeCount
        // and level are written too, so values set after a cursor read survive a round trip.
        dest.writeInt(id);
        dest.writeParcelable(folderUri.uri, 0);
        dest.writeString(name);
        dest.writeInt(hasChildren ? 1 : 0);
        dest.writeInt(capabilities);
        dest.writeParcelable(conversationListUri, 0);
        dest.writeInt(unreadCount);
        dest.writeInt(unseenCount);
        dest.writeInt(totalCount);
        dest.writeInt(badgeCount);
        dest.writeParcelable(refreshUri, 0);
        dest.writeInt(syncStatus);
        dest.writeInt(lastSyncResult);
        dest.writeInt(type);
        dest.writeInt(parentId);
        dest.writeParcelable(loadMoreUri, 0);
        dest.writeInt(level);
    }

    private Folder(Parcel in) {
        id = in.readInt();
        // Only the inner Uri travels in the parcel; it is wrapped in a new FolderUri again here.
        folderUri = new FolderUri((Uri) in.readParcelable(null));
        name = in.readString();
        hasChildren = in.readInt() != 0;
        capabilities = in.readInt();
        conversationListUri = in.readParcelable(null);
        unreadCount = in.readInt();
        unseenCount = in.readInt();
        totalCount = in.readInt();
        badgeCount = in.readInt();
        refreshUri = in.readParcelable(null);
        syncStatus = in.readInt();
        lastSyncResult = in.readInt();
        type = in.readInt();
        parentId = in.readInt();
        loadMoreUri = in.readParcelable(null);
        level = in.readInt();
    }

    /**
     * Pairs with writeToParcel; FolderList reads its typed list through this creator.
     */
    public static final Parcelable.Creator<Folder> CREATOR = new Parcelable.Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };
}
