/*
 * Receives screen-off, screen-on and user-present broadcasts and turns them into lock-state
 * changes for one LockStateListener, using its own isLocked field to drop repeats. The tag
 * prefixes every log line this receiver writes. Any exception while handling a broadcast is logged
 * and swallowed, so onReceive never throws back to the system.
 */
package com.priviren.AppUsageTracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Tracks the screen lock state and calls the listener only when that state changes.
 */
public class ScreenLockReceiver extends BroadcastReceiver {

	/**
	 * When this is null, no broadcast changes isLocked or reaches a listener.
	 */
	LockStateListener listener;
	/**
	 * Starts false, so the first screen-off broadcast always notifies the listener.
	 */
	private boolean isLocked;
	String tag;
	/**
	 * The lock state is per instance, so a newly built receiver always starts as unlocked,
	 * whatever the device shows.
	 */
	public ScreenLockReceiver(String tagArg, LockStateListener l) {
		tag = tagArg;
		listener = l;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean deviceLocked;
		Log.i("AppUsageTracking", "Received broadcast!!!");
		try
		{
			// Screen-off is taken as locked without asking the device. Screen-on and user-present
			// ask for the real lock state, because the screen can be on while the device is still
			// locked.
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				if(listener != null)
				{
					Log.v("AppUsageTracking", tag +": Phone lock state change received: Current state:LOCKED");
					if(!isLocked)
					{
						isLocked = true;
						if(listener != null){
							listener.onLockStateChanged(isLocked);
						}
					}
					else
					{
						Log.v("AppUsageTracking", tag +": There is no change in Phone lock state...");	
					}
				}
			} 
			// This is a separate if rather than an else-if, but the actions are distinct, so at
			// most one branch runs per broadcast.
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) || Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
				if(listener != null)
				{
					// Example: after screen-off sets isLocked, a screen-on while isDeviceLocked
					// still reports true fires nothing, and the later user-present that reports
					// false fires onLockStateChanged(false).
					deviceLocked = AppUsageUtils.isDeviceLocked(context);
					Log.v("AppUsageTracking", tag +": Phone lock state change received: Current state:"+(deviceLocked?"LOCKED":"UNLOCKED"));
					if(isLocked != deviceLocked)
					{
						isLocked = deviceLocked;
						listener.onLockStateChanged(isLocked);
					}
					else
					{
						Log.v("AppUsageTracking", tag +": There is no change in Phone lock state...");
					}
				}
			}			
		}
		catch(Exception e)
		{
			Log.w("AppUsageTracking", tag +": Following exception occured while handling the BroadCast!!!", e);
		}		
	}

}
