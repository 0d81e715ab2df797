/*
 * Listener for the folder icon's opening rotation: as it starts, the tapped row shows its overflow
 * and account icons and takes the inner-item background, undoing what the closing listener's end
 * step hides; repeat and end do nothing.
 */
package com.android.mail.ui;

import android.view.View;
import android.view.animation.Animation;

import com.draberen.email.R;

class SingleFolderSelectionDialog$3 implements Animation.AnimationListener {

  private SingleFolderSelectionDialog owner;

  SingleFolderSelectionDialog$3(SingleFolderSelectionDialog owner) {
      this.owner = owner;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    this.owner.selectedItemView.overflowIconView.setVisibility(View.VISIBLE);
    this.owner.selectedItemView.accountIconView.setVisibility(View.VISIBLE);
    this.owner.selectedItemView.setBackgroundResource(R.drawable.operation_popup_menu_inner_item_background);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }

  @Override
  public void onAnimationEnd(Animation animation) {

  }
}
