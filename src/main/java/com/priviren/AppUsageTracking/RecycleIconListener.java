/*
 * Frees a row's app icon when the ListView moves that row's view to its scrap heap, by passing the
 * row's app_icon ImageView to AppUsageUtils.recycleIcon. Views without that ImageView are skipped.
 */
package com.priviren.AppUsageTracking;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

final class RecycleIconListener implements AbsListView.RecyclerListener {
	final AppUsageListFragment fragment;

	RecycleIconListener(AppUsageListFragment appUsageListFragment) {
		this.fragment = appUsageListFragment;
	}

	@Override
	public final void onMovedToScrapHeap(View view) {
		Log.i("AppUsageTracking",
				"AppUsageListFragment: ListView items getting recycled..");
		if (view != null) {
			ImageView imageView = (ImageView) view.findViewById(R.id.app_icon);
			if (imageView != null) {
				AppUsageUtils.recycleIcon(imageView);
			}
		}
	}
}
