/*
 * FolderSelectorAdapter subclass whose constructor passes null and zero for every superclass
 * argument.
 */
package com.android.mail.ui;

public class AddableFolderSelectorAdapter extends FolderSelectorAdapter {

    protected AddableFolderSelectorAdapter() {
        super(null, null, null, 0, null);
    }
}
