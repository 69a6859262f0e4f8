/*
 * Starts the tracking service and schedules the notification, but only when AppUsageUtils reports
 * notifications enabled; otherwise the constructor just logs.
 */
package com.priviren.AppUsageTracking;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class ServiceStarter {

	public ServiceStarter(Context context) {
		Log.i("AppUsageTracking", "Starting AppUsageTracking service...");
		boolean isNotificationEnabled = AppUsageUtils.isNotificationEnabled(context);
		if(isNotificationEnabled) {
			context.startService(new Intent(context, AppUsageTrackingService.class));
			//Start the Notifications too
			AppUsageUtils.scheduleNotification(context);
		} 
	}
}
