/*
 * Drives the three list screens reached from the main screen's options menu, with four fake apps
 * installed and settings enabled. Each test seeds do-not-track, keep-on-track or usage rows, opens
 * the screen through the menu and follow, and waits for its rows. It then changes data with
 * pull-to-refresh or the context menu and checks both the provider and the rows again.
 */
package com.priviren.AppUsageTracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The screens the main menu opens: not used, do not track and keep on track apps. */
public class ListScreensTest extends AppTestCase {

	@Before
	public void apps() {
		install("com.example.alpha", "Alpha");
		install("com.example.beta", "Beta");
		install("com.example.gamma", "Gamma");
		install("com.example.delta", "Delta");
		// Without SETTINGS_ENABLED the main screen opens its usage-access prompt, as
		// MainScreenTest shows when it clears this file.
		app.getSharedPreferences("Setting.dat", 0).edit().putBoolean(SettingsActivityNew.SETTINGS_ENABLED, true).commit();
	}

	private static ListView showing(android.app.Activity screen, int listId, String... expected) {
		List<String> want = Arrays.asList(expected);
		// The whole row list is compared in order, so an extra, missing or misordered row keeps
		// waiting until the timeout fails the test.
		waitFor("rows " + want, () -> want.equals(rows(list(screen, listId))));
		return list(screen, listId);
	}

	@Test
	public void notUsedListsInstalledAppsWithoutUsage() {
		doNotTrack("com.example.gamma", "Gamma");
		usage("com.example.alpha", "Alpha", 600, 300);
		AppUsageTrackingListActivityHoneyComb main = startMain();
		// Gamma is not tracked, so only Alpha's 300 s show, as 5m.
		showing(main, R.id.ListView, "Total Usage|5m", "Alpha|5m");

		shadowOf(main).clickMenuItem(R.id.action_notused_apps);
		AppUsageNotUsedListActivity notUsed = follow(AppUsageNotUsedListActivity.class);
		// Not used means installed, tracked and with no usage in the period. That gives Beta and
		// Delta, but not Alpha, which was used, or Gamma, which is not tracked.
		showing(notUsed, R.id.ListView, "Beta", "Delta");
		assertEquals("Not Used Today", AppUsageNotUsedListActivity.selectedDuration);

		usage("com.example.beta", "Beta", 60, 30);
		pull(notUsed.findViewById(R.id.swipe));
		// Beta's new session a minute ago takes it off the list once the pull reloads.
		showing(notUsed, R.id.ListView, "Delta");

		usage("com.example.delta", "Delta", 3 * 86400L, 300);
		// A fresh screen opened with item 8 covers a period that includes Delta's session three
		// days ago, so every tracked app has usage and only the empty message shows.
		showing(launch(AppUsageNotUsedListActivity.class, new Intent().putExtra("item", 8)), R.id.ListView, "No usage data");
		install("com.example.epsilon", "Epsilon");
		pull(notUsed.findViewById(R.id.swipe));
		// The first screen keeps today's period, so Delta still counts as unused. The pull also
		// picks up the newly installed Epsilon.
		showing(notUsed, R.id.ListView, "Delta", "Epsilon");
	}

	@Test
	public void doNotTrackStartTrackingAndDeleteUsage() {
		doNotTrack("com.example.gamma", "Gamma");
		doNotTrack("com.example.beta", "Beta");
		usage("com.example.gamma", "Gamma", 600, 300);
		AppUsageTrackingListActivityHoneyComb main = startMain();
		shadowOf(main).clickMenuItem(R.id.action_donot_track);
		DoNotTrackAppUsageListActivity screen = follow(DoNotTrackAppUsageListActivity.class);
		ListView list = showing(screen, R.id.doNotTrackList, "Beta", "Gamma");

		// Position 1 is Gamma, since Beta is listed first although it was added second. Deleting
		// Gamma's usage removes its only usage row but keeps it untracked.
		contextMenu(list, 1, "Delete Usage Data");
		assertEquals(0, count(AppUsageProviderContract.usageUri, "com.example.gamma"));
		// Start Tracking removes Beta from the do-not-track table, and the list reloads without
		// it.
		contextMenu(list, 0, "Start Tracking");
		assertEquals(0, count(AppUsageProviderContract.doNotTrackAppsAllUri, "com.example.beta"));
		showing(screen, R.id.doNotTrackList, "Gamma");
	}

	@Test
	public void keepOnTrackListAndRemove() {
		for (String label : new String[] { "Alpha", "Delta" }) {
			// Package names are built from the labels; for example, Alpha gives the alpha package
			// that was installed.
			app.getContentResolver().insert(AppUsageProviderContract.keepOnTrackAppsUri, values("com.example." + label.toLowerCase(), label));
		}
		AppUsageTrackingListActivityHoneyComb main = startMain();
		shadowOf(main).clickMenuItem(R.id.action_keepon_tracking_apps);
		KeepOnTrackAppUsageListActivity screen = follow(KeepOnTrackAppUsageListActivity.class);
		ListView list = showing(screen, R.id.doNotTrackList, "Alpha", "Delta");

		contextMenu(list, 0, "Remove");
		assertEquals(0, count(AppUsageProviderContract.keepOnTrackAppsAllUri, "com.example.alpha"));
		showing(screen, R.id.doNotTrackList, "Delta");
	}
}
