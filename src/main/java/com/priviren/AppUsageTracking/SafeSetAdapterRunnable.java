/*
 * Sets the fragment's current adapter on its list view when run, and does nothing while listView
 * is null.
 */
package com.priviren.AppUsageTracking;

final class SafeSetAdapterRunnable implements Runnable {
	final AppUsageListFragment fragment;

	SafeSetAdapterRunnable(AppUsageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (fragment.listView != null) {
			fragment.listView.setAdapter(fragment.adapter);
		}
	}
}
