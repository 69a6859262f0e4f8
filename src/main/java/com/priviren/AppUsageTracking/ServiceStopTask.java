package com.priviren.AppUsageTracking;

/**
 * Stops tracking on the service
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
		// Wraps stopTracking so it runs on whichever thread executes this task.
		service.stopTracking();
	}
}
