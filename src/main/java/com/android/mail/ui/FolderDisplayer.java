package com.android.mail.ui;

import android.content.Context;

import com.android.mail.R;
import com.android.mail.providers.Conversation;
import com.android.mail.providers.Folder;
import com.android.mail.utils.FolderUri;
import com.google.common.collect.Sets;

import java.util.SortedSet;

/**
 * Utility class to populate a folder list on a conversation
 */
public class FolderDisplayer {
    public Context mContext;
    public final int primaryColor;
    public final int secondaryColor;
    /**
     * A TreeSet, so folders stay sorted by their natural order and compareTo-equal duplicates
     * collapse.
     */
    public final SortedSet folderSet;

    public FolderDisplayer(Context context) {
        this.folderSet = Sets.newTreeSet();
        this.mContext = context;
        primaryColor = mContext.getResources().getColor(R.color.fragment_background_color);
        secondaryColor = mContext.getResources().getColor(R.color.fragment_secondary_background_color);
    }


    /**
     * Collect and sort the folders to be displayed, filtering out the current folder, and type
     * flags denoted by flagsToOmit.
     * @param conv
     * @param ignoreFolder the current folder
     * @param flagsToOmit the type of folders to ignore.  Pass a negative flag value here to show
     * all folders.
     */
    public void collectFolders(Conversation conv, FolderUri ignoreFolder, int flagsToOmit) {
        // Cleared first so repeated calls do not pile up folders from earlier conversations.
        folderSet.clear();
        for (Folder folder : (Iterable<Folder>) conv.folders.folders) {
            // A negative flagsToOmit disables type filtering; a null ignoreFolder disables uri
            // filtering.
            if ((flagsToOmit >= 0 && folder.isType(flagsToOmit))
                    || (ignoreFolder != null && ignoreFolder.equals(folder.folderUri))){
                continue;
            }
            folderSet.add(folder);
        }
    }
}
