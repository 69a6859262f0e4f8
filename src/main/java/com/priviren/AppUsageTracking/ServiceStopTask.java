package com.priviren.AppUsageTracking;

/**
 * Runs the service's usage check
 */
final class ServiceStopTask implements Runnable
{
	final AppUsageTrackingService service;
	
	ServiceStopTask(AppUsageTrackingService service)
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
