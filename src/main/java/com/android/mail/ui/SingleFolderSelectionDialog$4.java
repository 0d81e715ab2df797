/*
 * Callback handed to the updater's move animation; when invoked it plays the closing half of the
 * row animation. The folder icon rotates back in, and that rotation's listener performs the move,
 * while the left icon shrinks and rises and the account icon fades out.
 */
package com.android.mail.ui;

import android.view.animation.AnimationSet;

class SingleFolderSelectionDialog$4 implements SingleFolderSelectionDialog$MailMoveAnimListener {

  private SingleFolderSelectionDialog owner;

  SingleFolderSelectionDialog$4(SingleFolderSelectionDialog owner) {
      this.owner = owner;
  }

  @Override
  public final void startFolderAnimations() {
    this.owner.selectedItemView.folderIconView.startAnimation(this.owner.rotateInAnimation);
    AnimationSet leftIconAnimations = new AnimationSet(false);
    leftIconAnimations.addAnimation(this.owner.scaleDownAnimation);
    leftIconAnimations.addAnimation(this.owner.translateUpAnimation);
    leftIconAnimations.setFillAfter(true);
    this.owner.selectedItemView.leftIconView.startAnimation(leftIconAnimations);
    this.owner.selectedItemView.accountIconView.startAnimation(this.owner.fadeOutAnimation);
  }
}
