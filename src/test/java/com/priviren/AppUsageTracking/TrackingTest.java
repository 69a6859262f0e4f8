/*
 * Runs AppUsageTrackingService against Robolectric's fake usage stats and checks what it stores,
 * the daily notification alarm, and phone-state broadcasts. foreground() adds a usage-stats entry
 * spanning an hour either side of now with a given foreground total. duration() sums what the
 * content provider holds for a package. polls() counts the service's poll log lines since the log
 * was last cleared. The service's static isTracking and callActive flags are read directly.
 */
package com.priviren.AppUsageTracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** The tracking service, the daily notification and phone calls. */
public class TrackingTest extends AppTestCase {
	private ServiceController<AppUsageTrackingService> service;

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	private void foreground(String pkg, long totalMillis) {
		long now = System.currentTimeMillis();
		UsageStatsManager stats = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
		shadowOf(stats).addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
				.setPackageName(pkg).setFirstTimeStamp(now - 3600000).setLastTimeStamp(now + 3600000)
				.setTotalTimeInForeground(totalMillis).build());
	}

	private int duration(String pkg) {
		int total = 0;
		// A package may have several rows, so the durations of all matching rows are summed.
		try (Cursor cursor = app.getContentResolver().query(AppUsageProviderContract.usageUri, null, "app_pkg=?", new String[] { pkg }, null)) {
			while (cursor.moveToNext()) {
				total += cursor.getInt(cursor.getColumnIndex("duration"));
			}
		}
		return total;
	}

	private static long polls() {
		// Each poll logs one such line, so the count equals the number of polls since ShadowLog
		// was last cleared.
		return ShadowLog.getLogsForTag("UsageActivity").stream().filter(log -> log.msg.startsWith(" UsageStats size")).count();
	}

	@Test
	public void serviceStoresPolledUsageCleansUpAndFollowsTheScreen() throws InterruptedException {
		install("com.example.alpha", "Alpha");
		install("com.example.home", "Home");
		install("com.example.hidden", "Hidden");
		ComponentName home = new ComponentName("com.example.home", "com.example.home.Home");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
		// A MAIN, HOME, DEFAULT filter makes com.example.home a home-screen app, whose usage the
		// test expects never to be stored.
		IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
		homeFilter.addCategory(Intent.CATEGORY_HOME);
		homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, homeFilter);
		doNotTrack("com.example.hidden", "Hidden");
		// With 30-day retention, the 40-day-old Beta row must be removed and the 10-day-old one
		// kept, which the later Beta total of 70 confirms.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(SettingsActivityNew.PREF_RETENTION, "30").commit();
		usage("com.example.beta", "Beta", 40 * 86400L, 50);
		usage("com.example.beta", "Beta", 10 * 86400L, 70);
		for (String pkg : new String[] { "com.example.alpha", "com.example.home", "com.example.hidden" }) {
			foreground(pkg, 10000);
		}

		service = Robolectric.buildService(AppUsageTrackingService.class).create().startCommand(0, 1);
		// The first poll notes a baseline foreground total for each of the three packages.
		waitFor("the first poll", () -> service.get().lastForegroundTimes.size() == 3);
		Thread.sleep(100);
		// A second start runs a poll of its own, which the count of two confirms.
		service.startCommand(0, 2);
		waitFor("the restart's poll", () -> polls() == 2);
		ShadowLog.clear();
		for (String pkg : new String[] { "com.example.alpha", "com.example.home", "com.example.hidden" }) {
			foreground(pkg, 70000);
		}
		// Moves the main looper's clock on five seconds, within which the next poll is expected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Alpha's total rose from 10000 to 70000 ms, so the stored duration is the 60-second
		// difference.
		waitFor("the second poll", () -> duration("com.example.alpha") == 60);
		// Gives any extra poll time to log before the polls are counted.
		Thread.sleep(200);
		// Only one poll since the log was cleared shows that the repeated start did not add a
		// second poll schedule.
		assertEquals("polls a period after a repeated start", 1, polls());
		assertEquals(0, duration("com.example.home"));
		assertEquals(0, duration("com.example.hidden"));
		assertEquals(70, duration("com.example.beta"));

		assertTrue(AppUsageTrackingService.isTracking);
		// Screen off clears tracking within the broadcast. Screen on restores it later, so that
		// side is waited for.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertFalse(AppUsageTrackingService.isTracking);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		waitFor("tracking to resume", () -> AppUsageTrackingService.isTracking);
	}

	@Test
	public void dailyNotificationNamesTodaysMostUsedApp() {
		install("com.example.alpha", "Alpha");
		installSendApp();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, duration("com.example.alpha"));
		// A daily repeating alarm already exists before the test does anything.
		ShadowAlarmManager.ScheduledAlarm daily = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());

		shadowOf(alarms).fireAlarm(daily);
		idle();
		Notification shown = shadowOf(notifications).getNotification(R.string.local_service_label);
		// With no usage rows, the text says the device is unused. The notification is posted under
		// the resource id of local_service_label.
		assertEquals("It seems the device is not getting used!", shown.extras.getString(Notification.EXTRA_TEXT));

		usage("com.example.alpha", "Alpha", 60, 30);
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		idle();
		shown = shadowOf(notifications).getNotification(R.string.local_service_label);
		assertEquals("Alpha is most used app today!", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("App Usage Tracker", shown.extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void phoneCallKeepsTrackingAlive() {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		idle();
		// Ringing sets the static callActive flag, and the idle state clears it.
		assertTrue(AppUsageTrackingService.callActive);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		idle();
		assertFalse(AppUsageTrackingService.callActive);
	}
}
