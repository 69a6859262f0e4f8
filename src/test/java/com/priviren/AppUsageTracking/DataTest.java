/*
 * Tests the content provider directly. The first test checks the custom-duration grouped query and
 * checks that an unknown URI is refused. The second builds a version 9 database file by hand
 * before the provider opens it, then checks that the upgrade keeps the old usage.
 */
package com.priviren.AppUsageTracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;

import org.junit.Test;

/** The provider's URIs and the database behind them. */
public class DataTest extends AppTestCase {

	@Test
	public void durationQueryTrimsEarlierSessionsAndUnknownUrisAreRefused() {
		// Worked numbers: the window starts 3600 s ago. Alpha's first session began 3700 s ago and
		// ran 300 s, so 100 s fall before the window and 200 s inside; its second adds 50, giving
		// 250. Beta's session ran from 4100 to 4000 s ago, before the window, so Beta has no row.
		long from = System.currentTimeMillis() / 1000 - 3600;
		usage("com.example.alpha", "Alpha", 3600 + 100, 300);
		usage("com.example.alpha", "Alpha", 600, 50);
		usage("com.example.beta", "Beta", 3600 + 500, 100);
		try (Cursor cursor = app.getContentResolver().query(AppUsageProviderContract.usageGroupByCustomDurationUri,
				null, null, new String[] { String.valueOf(from) }, null)) {
			assertEquals(1, cursor.getCount());
			cursor.moveToFirst();
			assertEquals("com.example.alpha", cursor.getString(cursor.getColumnIndex("app_pkg")));
			assertEquals(250, cursor.getInt(cursor.getColumnIndex("duration")));
		}
		try {
			// A path the provider does not match raises IllegalArgumentException; reaching fail
			// would mean it was accepted.
			app.getContentResolver().query(Uri.parse("content://com.example.appusageprovider/Nothing"), null, null, null, null);
			fail("an unknown URI was queried");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void olderDatabaseIsUpgradedKeepingUsage() {
		File file = app.getDatabasePath("App_activity.db");
		file.getParentFile().mkdirs();
		// The tables are created at version 9 before any provider call, so the first query below
		// opens the file at the older version and runs the upgrade to 10.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("Create table AppUsage(_id INTEGER PRIMARY KEY AUTOINCREMENT, app_pkg TEXT, app TEXT, date_time NUMBER, duration NUMBER)");
		old.execSQL("Create table DoNotTrackApps(_id INTEGER PRIMARY KEY AUTOINCREMENT, app_pkg TEXT, app TEXT)");
		old.execSQL("Create table KeepOnTrackApps(_id INTEGER PRIMARY KEY AUTOINCREMENT, app_pkg TEXT)");
		old.execSQL("insert into AppUsage(app_pkg, app, date_time, duration) values('com.example.alpha', 'Alpha', 1000, 42)");
		old.setVersion(9);
		old.close();

		// The usage row written before the upgrade is still there. The old KeepOnTrackApps table
		// had no app column, yet an insert with a label then succeeds and reads back.
		assertEquals(1, count(AppUsageProviderContract.usageUri, "com.example.alpha"));
		app.getContentResolver().insert(AppUsageProviderContract.keepOnTrackAppsUri, values("com.example.beta", "Beta"));
		assertEquals(1, count(AppUsageProviderContract.keepOnTrackAppsAllUri, "com.example.beta"));
		SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(10, upgraded.getVersion());
		upgraded.close();
	}
}
