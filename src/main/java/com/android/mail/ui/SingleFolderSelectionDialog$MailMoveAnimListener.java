/*
 * Callback passed with a move animation to start the closing folder animations.
 */
package com.android.mail.ui;

public abstract interface SingleFolderSelectionDialog$MailMoveAnimListener
{
  public abstract void startFolderAnimations();
}
