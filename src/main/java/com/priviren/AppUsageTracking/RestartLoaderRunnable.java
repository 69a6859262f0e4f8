/*
 * Restarts loader 2 with the listener's fragment as callbacks, so the list query runs again;
 * UsageRefreshListener posts it to the refresh thread.
 */
package com.priviren.AppUsageTracking;

final class RestartLoaderRunnable implements Runnable {
	final UsageRefreshListener refreshListener;

	RestartLoaderRunnable(UsageRefreshListener listener) {
		this.refreshListener = listener;
	}

	@Override
	public final void run() {
		// re-instantiate the loader
		refreshListener.fragment.getActivity().getSupportLoaderManager().restartLoader(2, null, refreshListener.fragment);
	}
}
