/*
 * When the list moves a row view to its scrap heap, finds that row's app_icon ImageView and hands
 * it to AppUsageUtils.recycleIcon. A null view, or a row without that view, is skipped.
 */
package com.priviren.AppUsageTracking;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

final class DoNotTrackRecycleListener implements AbsListView.RecyclerListener{

	final DoNotTrackAppUsageListActivity activity;
	DoNotTrackRecycleListener(DoNotTrackAppUsageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMovedToScrapHeap(View view) {
		Log.i("AppUsageTracking", "DoNotTrackListView items getting recycled..");
		if(view != null) {
			ImageView appIcon = (ImageView) view.findViewById(R.id.app_icon);
			if (appIcon != null) {
				AppUsageUtils.recycleIcon(appIcon);
			}
		}
	}
}
