/*
 * Relays every scroll callback to each registered listener in the order added. The list starts
 * empty and keeps duplicates, so a listener added twice is called twice per event.
 */
package com.android.mail.adapter;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class MergedOnScrollListener implements OnScrollListener {
	private List<OnScrollListener> listeners = new ArrayList<OnScrollListener>();
	public final void addListener(OnScrollListener listener)
	{
		listeners.add(listener);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		for (OnScrollListener lis : listeners) {
			lis.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		for (OnScrollListener lis : listeners) {
			lis.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	
}
