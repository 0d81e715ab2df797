/*
 * Callback that receives each pull-to-refresh state value the list view reports.
 */
package com.android.mail.ui;

public interface ConversationListView$OnStatusChangeListener
{
	public abstract void onStatusChanged(int update);
}
