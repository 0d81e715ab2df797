/*
 * Orders folders for the drawer by three keys in turn. First is the rank of the type in
 * UIProvider.folderTypeOrder, then parent folders before leaf folders, then the name under the
 * builder's collator. It reads the builder's parentIds and collator, so buildFolderList must fill
 * parentIds before sorting.
 */
package com.android.mail.adapter;

import com.android.mail.providers.Folder;
import com.android.mail.providers.UIProvider;

import java.util.Comparator;

class FolderListBuilder$FolderCompare
        implements Comparator {
    private FolderListBuilder builder;

    FolderListBuilder$FolderCompare(FolderListBuilder builder) {
        this.builder = builder;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        Folder left = (Folder) obj1;
        Folder right = (Folder) obj2;

        int result = 0;
        if (left != null && right != null) {
            int leftIndex = UIProvider.folderTypeOrder.indexOf(left.type);
            int rightIndex = UIProvider.folderTypeOrder.indexOf(right.type);
            if (leftIndex != rightIndex) {
                // Types missing from the order list sort last: left at -1 against right at 2 gives
                // 1.
                if (leftIndex == -1) {
                    result = 1;
                } else if (rightIndex == -1) {
                    result = -1;
                } else if (leftIndex < rightIndex) {
                    result = -1;
                } else if (leftIndex > rightIndex) {
                    result = 1;
                }
            }
        }

        // Two type-0 folders share one rank and compare equal here, skipping the parent and name
        // keys, so the stable Collections.sort keeps their cursor order.
        if (left.type == 0
                && right.type == 0) {
            return result;
        }

        if (result == 0) {
            // A folder counts as a parent when its id appears as some child's parentId value in
            // the map.
            boolean leftIsParent = builder.parentIds.containsValue(left.id);
            boolean rightIsParent = builder.parentIds.containsValue(right.id);
            if (leftIsParent) {
                if (!rightIsParent) return -1;
            } else if (rightIsParent) return 1;
        }

        if (result == 0) {
            if (left == null || right == null) {
                result = 0;
            } else {
                result = builder.collator.compare(left.name, right.name);
            }
        }
        return result;
    }
}
