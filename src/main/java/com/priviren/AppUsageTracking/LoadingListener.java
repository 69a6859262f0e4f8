package com.priviren.AppUsageTracking;

/**
 * Callback notified when loading starts or stops.
 */
public interface LoadingListener{
	/**
	 * true when loading starts, false when it stops.
	 */
	public void onLoadingChanged(boolean loading);
}
