/*
 * Declares no methods; a non-null one only makes header height be recorded.
 */
package com.android.mail.ui;

public abstract interface StickyHeaderListView$HeaderHeightListener
{
}
