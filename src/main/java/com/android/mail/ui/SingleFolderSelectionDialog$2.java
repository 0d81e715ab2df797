/*
 * Listener for the folder icon's closing rotation, which is where a move is carried out. When the
 * rotation starts it schedules the folder change and the dialog's dismissal. When it ends it
 * clears the owner's busy flag and returns the tapped row's icons and background to their resting
 * state.
 */
package com.android.mail.ui;

import android.view.View;
import android.view.Window;
import android.view.animation.Animation;

import com.android.mail.providers.Folder;
import com.android.mail.utils.LogUtils;
import com.draberen.email.R;

import java.util.ArrayList;

class SingleFolderSelectionDialog$2 implements Animation.AnimationListener {

  final SingleFolderSelectionDialog owner;

  SingleFolderSelectionDialog$2(SingleFolderSelectionDialog owner) {
      this.owner = owner;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    LogUtils.log(FolderSelectionDialog.LOG_TAG, "SingleFolderSelectionDialog folder animation start ");
    // The move runs 100 ms after the 300 ms rotation begins, so the dialog is dismissed while the
    // animation is still playing.
    this.owner.mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        final Folder folder = SingleFolderSelectionDialog$2.this.owner.selectedItem.folder;
        final ArrayList<FolderOperation> ops = new ArrayList<FolderOperation>();
        // Removal from the current folder is listed before addition to the chosen one, and both go
        // to the updater in one call.
        ops.add(new FolderOperation(SingleFolderSelectionDialog$2.this.owner.mCurrentFolder, false));
        ops.add(new FolderOperation(folder, true));
        SingleFolderSelectionDialog$2.this.owner.mUpdater.applyFolderOperations(ops,
                SingleFolderSelectionDialog$2.this.owner.mTarget, SingleFolderSelectionDialog$2.this.owner.mLaunchedByConversation, false, true,
                SingleFolderSelectionDialog$2.this.owner.mContext);
        SingleFolderSelectionDialog$2.this.owner.mDialog.dismiss();
      }
    }, 100);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {

    LogUtils.log(FolderSelectionDialog.LOG_TAG, "SingleFolderSelectionDialog folder animation end ");
    // Clearing the flag lets onItemClick accept a new tap and lets a later dismissal notify the
    // updater.
    this.owner.animationRunning = false;
    Window w = this.owner.mDialog.getWindow();
    w.setDimAmount(0.0f);
    this.owner.selectedItemView.folderIconView.clearAnimation();
    this.owner.selectedItemView.leftIconView.clearAnimation();
    this.owner.selectedItemView.leftIconView.setVisibility(View.INVISIBLE);
    this.owner.selectedItemView.setBackgroundResource(R.drawable.operation_popup_item_ripple);
    this.owner.selectedItemView.overflowIconView.setVisibility(View.GONE);
    this.owner.selectedItemView.accountIconView.setVisibility(View.GONE);
  }
}
