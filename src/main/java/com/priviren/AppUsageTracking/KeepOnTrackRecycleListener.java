/*
 * When the list moves a row view to its scrap heap, the icon in that row's app_icon ImageView is
 * released through AppUsageUtils.recycleIcon.
 */
package com.priviren.AppUsageTracking;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

final class KeepOnTrackRecycleListener implements AbsListView.RecyclerListener {
	final KeepOnTrackAppUsageListActivity activity;

	KeepOnTrackRecycleListener(KeepOnTrackAppUsageListActivity keepOnTrackAppUsageListActivity) {
		this.activity = keepOnTrackAppUsageListActivity;
	}

	public final void onMovedToScrapHeap(View view) {
		Log.i("AppUsageTracking",
				"DoNotTrackListView items getting recycled..");
		// Null views and rows without an icon view are skipped.
		if (view != null) {
			ImageView icon = (ImageView) view.findViewById(R.id.app_icon);
			if (icon != null) {
				AppUsageUtils.recycleIcon(icon);
			}
		}
	}
}
