/*
 * Measures how long each app stays in the foreground and inserts usage rows (label, package, start
 * and duration in seconds) through the provider at AppUsageProviderContract.usageUri.
 * onStartCommand picks a poll period from the sensitivity, registers a screen receiver and, unless
 * the device is locked with no call and no kept-on-track app in front, calls startTracking, which
 * posts a cleanup task and a usage-check task to one looper thread. Before Lollipop checkUsage
 * polls the top task and onAppChanged closes a session when the label changes, sharing
 * lastAppName, lastPackageName, startTime and lastUptimeSeconds. From Lollipop it stores growth in
 * total foreground time between polls.
 */
package com.priviren.AppUsageTracking;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AppUsageTrackingService extends Service {

	/**
	 * Packages that let onStartCommand start tracking while the device is locked; loaded in
	 * onCreate and reloaded in storeUsage when null.
	 */
	static Set ignoredApps;

	/**
	 * Home-screen packages; storeUsage writes no rows for them.
	 */
	static public Set launcherApps = null;
	/**
	 * Packages marked do not track; storeUsage skips them after the launcher check.
	 */
	private static Set doNotTrackApps = null;
	private PackageManager packageManager;

	/**
	 * Label of the app whose session is open before Lollipop; null means no session, so the next
	 * poll opens one instead of storing anything.
	 */
	String lastAppName = null;

	String lastPackageName = null;

	/**
	 * Seconds counted by polling: each poll that sees the same app adds pollPeriod / 1000, e.g. 4
	 * for 4000 ms; the stored duration is taken from lastUptimeSeconds instead.
	 */
	int usagePeriod = 0;

	/**
	 * Wall-clock seconds when the open session began; stored as date_time.
	 */
	long startTime = 0;

	/**
	 * SystemClock uptime in seconds at session start; onAppChanged subtracts it from the current
	 * uptime to get the duration, so time in deep sleep is not counted.
	 */
	long lastUptimeSeconds = 0;

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms between retention cleanups.
	 */
	long cleanupInterval = 1000 * 60 * 60 * 24; // 1 day intervals will do for
												// cleaning up the DB!!

	private LooperThread trackingThread = null;

	/**
	 * Before Lollipop "1", "2" and "3" map to poll periods of 8000, 4000 and 2000 ms; "3" also
	 * keeps a visible foreground notification and stops onTrimMemory from destroying the service.
	 */
	private String sensitivity = "2";

	long lastPollTime = 0;
	/**
	 * Milliseconds between usage checks, and also the width of the usage stats window queried from
	 * Lollipop on.
	 */
	long pollPeriod = 4000;
	
	/**
	 * Set by CallReceiver; while true, tracking may start on a locked device. volatile so a write
	 * is seen by any thread that reads it.
	 */
	volatile public static boolean callActive = false;
	

	private ScreenLockReceiver screenReceiver = null;
	/**
	 * Set by startTracking and on each checkUsage, cleared by stopTrackingThread; onTrimMemory
	 * uses it to decide whether to tear down or restart tracking.
	 */
	static boolean isTracking = false;

	/**
	 * Package name to total foreground milliseconds from the previous Lollipop poll; the next poll
	 * stores the growth.
	 */
	HashMap<String, Long> lastForegroundTimes = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("AppUsageTracking", "AppUsageTrackingService: Service is getting created!");
		launcherApps = AppUsageUtils.getHomePackages(getApplicationContext());
		doNotTrackApps = DoNotTrackRegistry.getDoNotTrackPackages(getApplicationContext());
		ignoredApps = KeepOnTrackApps.getKeepOnTrackApps(getApplicationContext());
		lastForegroundTimes = new HashMap<String, Long>();
		packageManager = getPackageManager();
	}

	@Override
	public void onDestroy() {
		Log.w("AppUsageTracking", "AppUsgaeTrackingService: Service getting destroyed...");
		try {
			// Stores the open session up to now before the thread and receiver go away.
			onAppChanged(lastAppName, lastPackageName);
			if (screenReceiver != null)
				getApplicationContext().unregisterReceiver(screenReceiver);
			screenReceiver = null;
			stopTrackingThread();
			isTracking = false;
			Log.i("AppUsageTracking", "Stopped the tracking...");
		} catch (Exception e) {
			Log.w("AppUsageTracking", "AppUsgaeTrackingService: Following exception occured while stopping the service:", e);
		}
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		Log.i("AppUsageTracking", "onLowMemory: Service running in low memory!!! Stopping the service!!!");
		// Runs the full teardown directly; isTracking ends up false, so a later onTrimMemory can
		// start tracking again.
		onDestroy();
		super.onLowMemory();
	}

	/**
	 * Resets per-app state and drops the chains of an earlier start. Cleanup is scheduled after
	 * 500 ms and the first usage check at once, both on a new looper thread.
	 */
	private void startTracking() {
		Log.d("AppUsageTracking", "AppUsageTrackingService: Started tracking service...");
		Log.d("AppUsageTracking", "OS Version: " + android.os.Build.VERSION.SDK_INT);
		lastAppName = null;
		usagePeriod = 0;
		lastUptimeSeconds = 0;
		startTime = 0;
		stopTrackingThread();
		scheduleCleanup(500);
		scheduleUsageCheck(0);
		// Set after stopTrackingThread, which clears it.
		isTracking = true;
	}

	private void scheduleCleanup(long initialDelay) {
		try {
			// Creates the looper thread if needed, so cleanup and usage checks share one thread
			// and run one after another.
			startTrackingThread();
			Handler handler = trackingThread.getHandler();
			// A failure here is only logged, which ends the cleanup chain until the next
			// startTracking.
			handler.postDelayed(new CleanupTask(this), initialDelay);
		} catch (Exception e) {
			Log.e("AppUsageTracking", "AppUsageTrackingService: Following exception occured either while starting the looper thread or posting over it: ",
					e);
		}
	}

	// Reschedules the usage check right away; the delay argument is not used.
	static void rescheduleUsageCheck(AppUsageTrackingService service, long delay) {
		service.scheduleUsageCheck(0);
	}

	private void scheduleUsageCheck(long initialDelay) {
		try {
			startTrackingThread();
			Handler handler = trackingThread.getHandler();
			handler.postDelayed(new UsageCheckTask(this), initialDelay);
		} catch (Exception e) {
			Log.e("AppUsageTracking", "AppUsageTrackingService: Following exception occured either while starting the looper thread or posting over it: ",
					e);
		}
	}

	private void startTrackingThread() {
		// Only one thread exists at a time; stopTrackingThread nulls the field so the next call
		// makes a fresh one.
		if (trackingThread == null) {
			trackingThread = new LooperThread();
			trackingThread.setName("AppUsageTrackingThread");
			trackingThread.start();
		}
	}

	// Deletes usage rows older than the configured retention period (0 deletes
	// everything, -1 keeps everything) and reschedules itself.
	static void cleanupOldUsage(AppUsageTrackingService service) {
		int retentionDays;
		try {
			retentionDays = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(service)
					.getString(SettingsActivityNew.PREF_RETENTION, "365"));
		} catch (Exception e) {
			Log.i("AppUsageTracking", "Exception while reading retention Duration: ", e);
			retentionDays = 365;
		}
		Log.i("AppUsageTracking", "Retention Duration: " + retentionDays);
		Uri usageUri = AppUsageProviderContract.usageUri;
		// With -1 nothing is deleted and the chain is not rescheduled, so cleanup stays off until
		// startTracking posts a new task.
		if (retentionDays != -1) {
			if (retentionDays == 0) {
				service.getContentResolver().delete(usageUri, null, null);
			} else {
				// date_time holds seconds, e.g. 30 days gives cutoff = now - 2,592,000.
				long cutoff = System.currentTimeMillis() / 1000 - retentionDays * 86400;
				int count = service.getContentResolver().delete(usageUri, "date_time<?",
						new String[] { String.valueOf(cutoff) });
				Log.i("AppUsageTracking", "Rows Deleted: " + count);
			}
			service.scheduleCleanup(service.cleanupInterval);
		}
	}

	// Polls the foreground app (before Lollipop) or the usage stats (Lollipop and
	// later), stores finished usage and reschedules itself.
	static void checkUsage(AppUsageTrackingService service) {
		try {
			// Marked on every poll so onTrimMemory sees a running tracker.
			isTracking = true;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				String pkg = service.getForegroundPackage();
				String appLabel = service.getAppLabel(pkg);
				// The first poll after a start only opens the session.
				if (service.lastAppName == null) {
					service.lastAppName = appLabel;
					service.lastPackageName = pkg;
					service.startTime = System.currentTimeMillis() / 1000;
					service.lastUptimeSeconds = SystemClock.uptimeMillis() / 1000;
				} else if (service.lastAppName.equalsIgnoreCase(appLabel)) {
					service.usagePeriod += (int) (service.pollPeriod / 1000);
					Log.d("AppUsageTracking", "Currently Running App: " + appLabel + " and Last Application Name: "
							+ service.lastAppName + " packageName: " + pkg + " and Usage Period: " + service.usagePeriod);
				} else {
					// A different label: the previous session is stored and a new one opened.
					service.onAppChanged(appLabel, pkg);
				}
			} else {
				// "usagestats" is the value of Context.USAGE_STATS_SERVICE.
				UsageStatsManager usageStatsManager = (UsageStatsManager) service.getApplicationContext()
						.getSystemService("usagestats");
				long now = System.currentTimeMillis();
				List<UsageStats> statsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
						now - service.pollPeriod, now);
				Log.i("UsageActivity", " UsageStats size: " + statsList.size());
				HashMap<String, Long> currentTimes = new HashMap<String, Long>();
				for (UsageStats stats : statsList) {
					Log.i("UsageActivity", stats.getPackageName() + " : " + stats.getTotalTimeInForeground());
					// Only packages present in the previous snapshot give a difference; the first
					// poll just sets the baseline.
					if (service.lastForegroundTimes.size() > 0
							&& service.lastForegroundTimes.containsKey(stats.getPackageName())) {
						// Example: 60,000 ms before and 63,500 ms now give 3500 ms, so 3 whole
						// seconds stored as starting 3 s ago; the 500 ms rest is lost because
						// 63,500 becomes the new baseline.
						long usedMillis = stats.getTotalTimeInForeground()
								- service.lastForegroundTimes.get(stats.getPackageName());
						if (usedMillis > 0) {
							Log.i("AppUsageTracking", "App " + stats.getPackageName() + " used for : " + usedMillis);
							int usedSeconds = (int) usedMillis / 1000;
							if (usedSeconds > 0) {
								long nowSeconds = System.currentTimeMillis() / 1000;
								service.storeUsage(service.getAppLabel(stats.getPackageName()), stats.getPackageName(),
										nowSeconds - usedSeconds, usedSeconds);
							}
						}
					}
					// Every returned package enters the new snapshot, so a package missing from
					// one poll drops out and only sets a new baseline when it returns.
					currentTimes.put(stats.getPackageName(), stats.getTotalTimeInForeground());
				}
				// An empty result keeps the old snapshot, so the next non-empty poll still has
				// values to subtract from.
				if (statsList.size() > 0) {
					service.lastForegroundTimes = currentTimes;
				}
			}
			// Reached only without an exception; an exception above ends the polling chain.
			service.scheduleUsageCheck(service.pollPeriod);
		} catch (Exception e) {
			Log.w("AppUsageTracking", "Following exception occured while getting usage: ", e);
		}
	}

	@TargetApi(14)
    @Override
    public void onTrimMemory(int level) {
    	Log.i("AppUsageTracking", "onTrimMemory: Service indicating to trim memory!!! Currently at level: " + level);
    	// On TRIM_MEMORY_COMPLETE tracking is torn down unless sensitivity is "3"; at any other
    	// level a stopped tracker is restarted when a call is active or the device is unlocked.
    	if(level == TRIM_MEMORY_COMPLETE){
    		if(isTracking && !sensitivity.equals("3")){
    			Log.i("AppUsageTracking", "onTrimMemory: Service seems to be in critical memory stage! Destroying the service!");
        		onDestroy();
    		}
    	}else if(!isTracking){
    		if(callActive || !AppUsageUtils.isDeviceLocked(this)){
    			Log.i("AppUsageTracking", "onTrimMemory: Service doesn't seems to be running! Starting the service!");
        		startTracking();
    		}
    	}
    	super.onTrimMemory(level);
    }
    
	final void stopTrackingThread() {
		if (trackingThread != null) {
			try {
				// Quitting the looper drops pending posted tasks, which ends both
				// self-rescheduling chains.
				trackingThread.getLooper().quit();
				trackingThread.quit();
				// Nulling lets startTrackingThread build a new thread; after an exception the old
				// one is kept.
				trackingThread = null;
			} catch (Exception e) {
				Log.e("AppUsageTracking", "AppUsageTrackingService: Following exception occured while stopping tracking thread: ", e);
			}
		}
		isTracking = false;
	}

    private void readSensitivity(String key) {
		// From Lollipop the sensitivity is fixed at "2" with a 4000 ms period.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			sensitivity = "2";
			lastPollTime = 0;
			pollPeriod = 4000;
		} else {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// Reads only when the key matches; values other than "2" leave pollPeriod for
			// onStartCommand to set.
			if (key.equals(SettingsActivityNew.PREF_SENSITIVITY)) {
				sensitivity = prefs.getString(key, "2");
				if (sensitivity != null && sensitivity.equals("2")) {
					lastPollTime = 0;
					pollPeriod = 4000;
				}
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			super.onStartCommand(intent, flags, startId);
			Log.d("AppUsageTracking", "AppUsageTrackingService: Received Intent to start service or change sensitivity!!!");
			String oldSensitivity = this.sensitivity;
			if (intent != null) {
				Bundle extras = intent.getExtras();
				// Extras carry a new sensitivity: the open session is stored first, and the empty
				// label left behind keeps the next onAppChanged from storing it again.
				if (extras != null) {
					onAppChanged("", "");
					this.sensitivity = (String) extras.getCharSequence("sensitivity");
				} else {
					readSensitivity(SettingsActivityNew.PREF_SENSITIVITY);
				}
			} else {
				readSensitivity(SettingsActivityNew.PREF_SENSITIVITY);
			}

			// Example: "1" gives 8000 ms, a check every 8 s; any other value keeps the current
			// period.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
				if (this.sensitivity.equals("1")) {
					this.pollPeriod = 8000;
				} else if (this.sensitivity.equals("2")) {
					this.pollPeriod = 4000;
				} else if (this.sensitivity.equals("3")) {
					this.pollPeriod = 2000;
				}
			} else {
				this.pollPeriod = 4000;
			}

			Log.d("AppUsageTracking", "AppUsageTrackingService: Got tracking sensitivity: " + this.sensitivity + " and setting period for Usage Tracking: "
					+ this.pollPeriod);

			// Registered once per service instance for screen off, screen on and unlock; onDestroy
			// unregisters it.
			if (screenReceiver == null) {
				screenReceiver = new ScreenLockReceiver("AppUsagePhoneLockListener", new ScreenStateListener(this));
				getApplicationContext().registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
				getApplicationContext().registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
				getApplicationContext().registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
			}

			String activePackage = null;

			try {
				activePackage = getForegroundPackage();
			} catch (Exception e) {
				Log.d("AppUsageTracking", "AppUsageTrackingService: Exception while getting currently active package name..", e);
			}

			// Tracking is skipped only when no call is active, the front package is not kept on
			// track and the device is locked; a failed lookup leaves activePackage null.
			if(!callActive && (ignoredApps == null || !ignoredApps.contains(activePackage)) && AppUsageUtils.isDeviceLocked(this)){
				Log.i("AppUsageTracking", "AppUsageTrackingService: Device seems to be locked can not start the service now!");
			}else{
				// Up to API 17 the service runs in the foreground with id 1 and an empty
				// notification.
				if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					Notification notification = new NotificationCompat.Builder(this).setContentTitle("").setContentText("").setSmallIcon(0)
							.build();
					startTracking();
					startForeground(1, notification);
				} else {
					// Sensitivity "3" shows a notification that opens the usage list with its
					// parent stack.
					if (this.sensitivity.equals("3")) {
						NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
								this).setContentTitle("App Usage Tracker")
								.setContentText("App Usage Tracker is in progress...")
								.setSmallIcon(R.drawable.app);
						Intent task_intent = new Intent(this, AppUsageTrackingListActivityHoneyComb.class);
						TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
						stackBuilder.addParentStack(AppUsageTrackingListActivityHoneyComb.class);
						stackBuilder.addNextIntent(task_intent);
						PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
						notificationBuilder.setContentIntent(resultPendingIntent);
						startTracking();
						startForeground(R.string.local_service_label, notificationBuilder.build());
					} else {
						// Leaving "3" removes the notification shown before.
						if (oldSensitivity != null && oldSensitivity.equals("3")) {
							stopForeground(true);
						}
						startTracking();
					}
				}
			} // Close else of call active /app ignored/device locked.
		} catch (Exception e) {
			Log.d("AppUsageTracking", "AppUsageTrackingService: Following exception occured while starting service!!!", e);
		}
		// START_STICKY asks the system to recreate the service after it is killed; that call gets
		// a null intent.
		return START_STICKY;
	}

	final String getForegroundPackage() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Reads the top activity of the most recent task; an empty list throws and callers catch
		// it.
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		ActivityManager.RunningTaskInfo task = tasks.get(0);
		ComponentName topActivity = task.topActivity;
		return topActivity.getPackageName();
	}

	/**
	 * pkg is the label and pkgName the package, matching lastAppName and lastPackageName.
	 */
	final void onAppChanged(String pkg, String pkgName) {
		try {
			// Stores the previous session only when it has a non-empty label and package. Example:
			// uptime 1000 s at start and 1042 s now store 42 s dated at startTime.
			if (lastAppName != null && !lastAppName.equals("") && !lastPackageName.equals("")) {
				int usageTime = (int) ((SystemClock.uptimeMillis() / 1000) - lastUptimeSeconds);
				storeUsage(lastAppName, lastPackageName, startTime, usageTime);
			}

			this.lastAppName = pkg;
			this.lastPackageName = pkgName;
			// Starts at half a poll period in seconds, e.g. 2 for 4000 ms.
			this.usagePeriod = (int) (this.pollPeriod / 2000);
			this.startTime = System.currentTimeMillis() / 1000;
			this.lastUptimeSeconds = SystemClock.uptimeMillis() / 1000;
		} catch (Exception e) {
			Log.w("AppUsageTracking", "Following exception occured while dumping usage: ", e);
		}
	}

	final void storeUsage(String app, String appPkg, long time, int duration) {
		// only when the app is not in the launcher packages list and dont
		// track list.

		ContentValues updateValues = new ContentValues();
		// A label ending in a colon loses every colon, e.g. "Mail:" becomes "Mail".
		if (app.lastIndexOf(":") == (app.length() - 1)) {
			app = app.replace(":", "");
		}

		// Labels containing a dot go through AppUsageUtils.getAppName before storing.
		if (app.indexOf(".") == -1) {
			updateValues.put("app", app);
		} else {
			updateValues.put("app", AppUsageUtils.getAppName(app));
		}
		// Reloads any static set that is null.
		if (launcherApps == null)
			launcherApps = AppUsageUtils.getHomePackages(getApplicationContext());
		if (doNotTrackApps == null)
			doNotTrackApps = DoNotTrackRegistry.getDoNotTrackPackages(getApplicationContext());
		if (ignoredApps == null)
			ignoredApps = KeepOnTrackApps.getKeepOnTrackApps(getApplicationContext());
		// Launcher packages are checked before do-not-track ones; only the remaining apps get a
		// row, with seconds for both date_time and duration.
		if (launcherApps.contains(appPkg)) {
			Log.w("AppUsageTracking", "Seems Launcher App " + appPkg + ". Not storing the app usage!");
		} else if (doNotTrackApps.contains(appPkg)) {
			Log.w("AppUsageTracking", "Seems Do Not Tracker App " + appPkg + ". Not storing the app usage!");
		} else {
			updateValues.put("app_pkg", appPkg);
			updateValues.put("date_time", time);
			updateValues.put("duration", duration);
			try {
				Uri result = getContentResolver().insert(AppUsageProviderContract.usageUri, updateValues);
				Log.d("AppUsageTracking", "Stored the App Usage info into DB:" + app + " " + time + " " + duration + " Received URI:" + result);
			} catch (SQLException e) {
				Log.w("AppUsageTracking", "Sql Exception while storing app usage: ", e);
			}
		}
	}

	private String getAppLabel(String pkg) {
		// Returned when the package is not installed or has no ApplicationInfo.
		String appLabel = "App Null";
		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(pkg, 0);
			appLabel = (appInfo != null) ? (String) packageManager.getApplicationLabel(appInfo) : "App Null";
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("AppUsageTracking", "NameNotFoundException for : " + pkg, e);
		}
		return appLabel;
	}

}
