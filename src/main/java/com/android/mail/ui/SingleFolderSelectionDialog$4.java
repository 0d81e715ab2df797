package com.android.mail.ui;

class SingleFolderSelectionDialog$4 implements SingleFolderSelectionDialog$MailMoveAnimListener {

  private SingleFolderSelectionDialog owner;

  SingleFolderSelectionDialog$4(SingleFolderSelectionDialog owner) {
      this.owner = owner;
  }

  /**
   * Plays the reverse of the tap animations; rotateInAnimation's listener then applies the move
   * and dismisses the dialog.
   */
  @Override
  public final void startFolderAnimations() {
    this.owner.selectedItemView.folderIconView.startAnimation(this.owner.rotateInAnimation);
    this.owner.selectedItemView.leftIconView.startAnimation(this.owner.scaleDownAnimation);
    this.owner.selectedItemView.leftIconView.startAnimation(this.owner.translateUpAnimation);
    this.owner.selectedItemView.accountIconView.startAnimation(this.owner.fadeOutAnimation);
  }
}
