/*
 * Binds one service instance to the static checkUsage call so it can be passed on as a Runnable;
 * the task keeps no other state.
 */
package com.priviren.AppUsageTracking;

/**
 * Runs the service's usage check
 */
final class UsageCheckTask implements Runnable
{
	final AppUsageTrackingService service;
	
	UsageCheckTask(AppUsageTrackingService service)
	{
		this.service = service;
	}

	@Override
	public final void run() 
	{
		// Wraps checkUsage so it runs on whichever thread executes this task.
		AppUsageTrackingService.checkUsage(service);
	}
}
