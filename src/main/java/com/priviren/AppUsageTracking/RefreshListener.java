/*
 * On a swipe, shows the spinner, starts the fragment's LooperThread if none exists and posts a
 * ReloadTask to its handler. onLoadFinished quits that thread and clears the field, so the next
 * swipe starts a new one.
 */
package com.priviren.AppUsageTracking;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
	final AppUsageNotUsedFragment fragment;

	RefreshListener( final AppUsageNotUsedFragment fragment )
	{
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() 
	{
		fragment.swipeRefresh.setRefreshing(true);

		if(  fragment.refreshThread == null )
		{
			fragment.refreshThread = new LooperThread();

			fragment.refreshThread.setName("RefreshUsageLooperThread");
			fragment.refreshThread.start();
		}

		Log.d("AppUsageTracking", "Refreshing App usage list...");

		fragment.refreshThread.getHandler().post( new ReloadTask( this ) );
	}
}
