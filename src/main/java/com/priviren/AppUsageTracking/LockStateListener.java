package com.priviren.AppUsageTracking;

/**
 * Callback notified when the device is locked or unlocked.
 */
public interface LockStateListener{
	/**
	 * true when the device is locked, false when it is unlocked.
	 */
	public void onLockStateChanged(boolean locked);
}
