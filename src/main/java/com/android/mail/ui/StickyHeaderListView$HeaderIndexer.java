/*
 * Maps item positions, counted after the list's header views, to sections and section sizes.
 */
package com.android.mail.ui;

public abstract interface StickyHeaderListView$HeaderIndexer
{
  public abstract int getItemCountForSection(int paramInt);

  public abstract int getSectionForPosition(int paramInt);
}
