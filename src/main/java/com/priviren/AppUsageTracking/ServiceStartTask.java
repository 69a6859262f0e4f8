package com.priviren.AppUsageTracking;

/**
 * Starts tracking on the service
 */
final class ServiceStartTask implements Runnable 
{
	final AppUsageTrackingService service;
	
	ServiceStartTask(AppUsageTrackingService service)
	{
		this.service = service;
	}

	@Override
	public final void run() 
	{
		// Wraps startTracking so it runs on whichever thread executes this task.
		service.startTracking();
	}
}
