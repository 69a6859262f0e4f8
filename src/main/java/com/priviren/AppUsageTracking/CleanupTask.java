/*
 * Binds one service instance to the static cleanupOldUsage call, so that call can be handed to
 * anything that runs a Runnable, as often as needed.
 */
package com.priviren.AppUsageTracking;

/**
 * Runs the service's cleanup of old usage rows
 */
final class CleanupTask implements Runnable 
{
	final AppUsageTrackingService service;
	
	CleanupTask(AppUsageTrackingService service)
	{
		this.service = service;
	}

	@Override
	public final void run() 
	{
		// Wraps cleanupOldUsage so it runs on whichever thread executes this task.
		AppUsageTrackingService.cleanupOldUsage(service);
	}
}
