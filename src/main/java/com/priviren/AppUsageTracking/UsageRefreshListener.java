/*
 * Handles a swipe refresh: it shows the spinner, starts a named LooperThread for the fragment if
 * none is running, and posts a RestartLoaderRunnable to that thread's handler. onLoadFinished
 * later quits the thread and clears the field, so each new swipe gets a fresh thread.
 */
package com.priviren.AppUsageTracking;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

final class UsageRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final AppUsageListFragment fragment;

	UsageRefreshListener(AppUsageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh() {
		fragment.swipeRefresh.setRefreshing(true);
		if (fragment.refreshThread == null) {
			fragment.refreshThread = new LooperThread();
			fragment.refreshThread.setName("RefreshUsageLooperThread");
			fragment.refreshThread.start();
		}
		Log.d("AppUsageTracking", "Refreshing App usage list...");
		fragment.refreshThread.getHandler().post(new RestartLoaderRunnable(this));
	}
}
