/*
 * Adapter observer that rebuilds the sticky header on data changes, but only once a list view is
 * set and the header is enabled.
 */
package com.android.mail.ui;

import android.database.DataSetObserver;

class StickyHeaderListView$1 extends DataSetObserver {

     private StickyHeaderListView owner;
     public void onChanged() {
          super.onChanged();
          if (this.owner.listView != null && this.owner.headerEnabled) {
               this.owner.refreshHeader();
          }
     }

    /**
     * Constructor.
     * @param owner the host StickyHeaderListView
     */
    StickyHeaderListView$1(StickyHeaderListView owner) {
        super();
        this.owner = owner;
    }
}
