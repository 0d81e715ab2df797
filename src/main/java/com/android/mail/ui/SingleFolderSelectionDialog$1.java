/*
 * Runnable that moves the selected conversations: it drops the dialog's current folder, adds the
 * tapped item's folder, applies both through the updater, and leaves the conversation screen when
 * the dialog came from there.
 */
package com.android.mail.ui;

import com.android.mail.providers.Folder;

import java.util.ArrayList;

class SingleFolderSelectionDialog$1
  implements Runnable
{
  private SingleFolderSelectionDialog owner;

  public void run()
  {
    Folder folder = this.owner.selectedItem.folder;
    ArrayList operations = new ArrayList();
    operations.add(new FolderOperation(this.owner.mCurrentFolder, Boolean.valueOf(false)));
    operations.add(new FolderOperation(folder, Boolean.valueOf(true)));
    this.owner.mUpdater.applyFolderOperations(operations, this.owner.mTarget, this.owner.mLaunchedByConversation, true, true, this.owner.mContext);
    if (this.owner.mLaunchedByConversation)
      this.owner.mActivity.onBackPressed();
  }
}
