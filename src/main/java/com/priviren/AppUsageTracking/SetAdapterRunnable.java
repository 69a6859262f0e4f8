/*
 * Sets the fragment's adapter as read at run time; onLoadFinished posts it to the main looper.
 */
package com.priviren.AppUsageTracking;

final class SetAdapterRunnable implements Runnable {
	final AppUsageListFragment fragment;

	SetAdapterRunnable(AppUsageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listView.setAdapter(fragment.adapter);
	}
}
