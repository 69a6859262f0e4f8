/*
 * Reacts to screen lock changes for the tracking service. On screen off, it stops the tracking
 * thread and reports an empty app change, but only if tracking is on, no call is active and the
 * last package is not ignored. On screen on, it reschedules a usage check with zero delay if
 * notifications are enabled.
 */
package com.priviren.AppUsageTracking;

import android.util.Log;

final class ScreenStateListener implements LockStateListener 
{

	/**
	 * Enclosing class
	 */
	final AppUsageTrackingService service;

	ScreenStateListener(AppUsageTrackingService service) 
	{
		this.service = service;
	}

	@Override
	public final void onLockStateChanged(boolean isScreenOff) 
	{
		if (isScreenOff) 
		{
			if(AppUsageTrackingService.isTracking == true) 
			{
				if(AppUsageTrackingService.callActive == true) 
				{
					Log.i("AppUsageTracking", "Device locked..But tracking continues...");
				}
				else
				{
					// A null ignoredApps list counts as ignoring nothing, so tracking stops.
					if (AppUsageTrackingService.ignoredApps != null
							&& AppUsageTrackingService.ignoredApps
									.contains(service.lastPackageName)) 
					{
						Log.i("AppUsageTracking", "Device locked..But tracking continues...");
					}
					else
					{
						Log.i("AppUsageTracking", "Send Intent to stop tracking!");
						service.stopTrackingThread();
	
						service.onAppChanged("", "");
					}
				}
			}
			else
			{
				Log.i("AppUsageTracking", "Service not running.. No need to stop!");
			}
		} 
		else
		{
			if (AppUsageUtils.isNotificationEnabled(service
					.getApplicationContext())) 
			{
				Log.i("AppUsageTracking", "AppUsageTrackingService: Sending Intent to start tracking...");
				AppUsageTrackingService.rescheduleUsageCheck(service, 0L);
			}
			else
				Log.i("AppUsageTracking", "AppUsageTrackingService: Service need not to run.. No need to start!");
		}
		
	}
}
