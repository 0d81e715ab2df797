/*
 * Turns a folder cursor into an indented, depth-first list of folder DrawerItems. buildFolderList
 * reads every row into a Folder, separates roots from children and records each child's parent id,
 * then sorts the roots. It then walks each root's subtree, appends the items in pre-order and
 * copies them into the caller's list.
 */
package com.android.mail.adapter;

import android.database.Cursor;
import android.text.BidiFormatter;

import com.android.mail.providers.Folder;
import com.android.mail.ui.ControllableActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FolderListBuilder {

    private ControllableActivity activity;
    private Cursor cursor;
    private FolderListBuilder$FolderCompare comparator;
    /**
     * Compares names by Chinese-locale rules.
     */
    Collator collator;
    /**
     * Package-visible so the comparator can read it; maps child id to parent id and is rebuilt on
     * each buildFolderList call.
     */
    HashMap parentIds;
    /**
     * Only the value 1 filters, dropping folders with type flag 128 or 2048; any other value keeps
     * every folder.
     */
    public int filterMode;
    private List drawerItems;

    public FolderListBuilder(Cursor cursor, ControllableActivity activity) {
        comparator = new FolderListBuilder$FolderCompare(this);
        collator = Collator.getInstance(Locale.CHINA);
        filterMode = 0;

        this.cursor = cursor;
        this.activity = activity;
    }

    public final void buildFolderList(List list) {
        // A null, closed or empty cursor returns early and leaves list untouched.
        int n = cursor == null || cursor.isClosed() || cursor.getCount() <= 0 || !cursor.moveToFirst() ? 0 : 1;
        if (n == 0) {
            return;
        }

        //第1步，筛选
        List roots = new ArrayList();
        List folders = new ArrayList();
        parentIds = new HashMap();
        drawerItems = new ArrayList();

        if (!cursor.moveToFirst()) {
            return ;
        }
        do {
            Folder folder = new Folder(cursor);
            // filter mode 1 skips folders carrying flag 128 or 2048
            if (filterMode == 1
                    && (folder.isType(128)
                    || folder.isType(2048))) {
                continue;
            }

            // A folder with parentId 0 or less is a root. A child whose parent never appears is
            // never reached by the tree walk, so it is left out.
            if (folder.parentId > 0) {
                folders.add(folder);
                parentIds.put(folder.id, folder.parentId);
            } else
                roots.add(folder);
        } while (cursor.moveToNext());

        //第2步，排序
        Collections.sort(roots, comparator);

        //第3步，递归添加到list中
        int i = 0;
        for (int length = roots.size(); i < length; i++) {
            addFolderTree((Folder) roots.get(i), folders, 0);
        }
        // Appends without clearing list, so a caller that reuses a list must clear it first.
        list.addAll(drawerItems);
    }

    /**
     * Sets level to parentLevel + 1, so roots get 1 and their children 2. Children are found by
     * scanning every non-root folder for a matching parentId, and they are sorted before the
     * recursion.
     */
    private void addFolderTree(Folder folder, List folders, int parentLevel) {
        folder.level = parentLevel + 1;
        drawerItems.add(DrawerItem.forFolder(activity, folder, 1, BidiFormatter.getInstance()));
        List children = new ArrayList();
        int n = 0;//计数
        int parentId = folder.id;
        List l = folders;
        for (int i = 0; i < l.size(); i++) {
            Folder childFolder = (Folder) l.get(i);
            if (parentId == childFolder.parentId) {
                n++;
                children.add(childFolder);
            }

        }

        if (n > 0) {
            Collections.sort(children, comparator);

            for (int i = 0, l1 = children.size(); i < l1; i++) {
                addFolderTree((Folder) children.get(i), folders, folder.level);
            }
        }
    }

}
