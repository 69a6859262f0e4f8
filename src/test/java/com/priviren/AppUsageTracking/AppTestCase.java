/*
 * Base class for the Robolectric tests. It resets the app's static caches before each test, fakes
 * installed apps and a share target, inserts and counts rows through the app's content provider,
 * and drives screens. Tests create data first, launch screens with launch, startMain or follow,
 * and read what they show with rows and text. waitFor polls the main looper for results that
 * arrive after background work, and the touch and menu helpers act on views as a user would.
 */
package com.priviren.AppUsageTracking;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The host's part shared by the tests: installed apps, stored rows, screens and waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * This is the Robolectric application, fetched again for each test; every helper that needs a
	 * Context, resolver or package manager goes through it.
	 */
	Application app;

	/** The app's caches live in statics, which outlast a test; a new process starts them empty. */
	@Before
	public void newProcess() {
		app = RuntimeEnvironment.getApplication();
		// Each static goes back to its starting value, so nothing an earlier test loaded or set
		// carries into this one.
		DoNotTrackRegistry.doNotTrackPackages = null;
		KeepOnTrackApps.keepOnTrackApps = null;
		AppUsageTrackingService.isTracking = false;
		AppUsageTrackingService.callActive = false;
		AppUsageTrackingService.ignoredApps = null;
		AppUsageTrackingService.launcherApps = null;
		AppUsageListFragment.firstAppName = null;
		AppUsageListFragment.firstAppPkg = null;
		ReflectionHelpers.setStaticField(AppUsageUtils.class, "wakeUpIntent", null);
	}

	/**
	 * Registers a package with the shadow package manager. The label goes in nonLocalizedLabel, so
	 * loading the label gives it back as written.
	 */
	void install(String pkg, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** An app that takes every ACTION_SEND, as a mail or share app does. */
	void installSendApp() {
		// Registers an activity whose filter takes ACTION_SEND with any MIME type, so share and
		// mail intents resolve and a chooser can open.
		ComponentName sender = new ComponentName("com.example.mail", "com.example.mail.Send");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(sender);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			// The literal type is well formed, so the checked exception is only rethrown as an
			// assertion failure.
			filter.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(sender, filter);
	}

	/** An app's row: its package and label. */
	static ContentValues values(String pkg, String label) {
		ContentValues values = new ContentValues();
		values.put("app_pkg", pkg);
		values.put("app", label);
		return values;
	}

	/**
	 * Times are in seconds: with now at 1,000,000 s, secondsAgo 600 stores date_time 999,400.
	 * Duration is seconds too, which the list shows as minutes, so 300 appears as 5m.
	 */
	void usage(String pkg, String label, long secondsAgo, int duration) {
		ContentValues values = values(pkg, label);
		values.put("date_time", System.currentTimeMillis() / 1000 - secondsAgo);
		values.put("duration", duration);
		app.getContentResolver().insert(AppUsageProviderContract.usageUri, values);
	}

	void doNotTrack(String pkg, String label) {
		app.getContentResolver().insert(AppUsageProviderContract.doNotTrackAppsUri, values(pkg, label));
	}

	/** Rows of the package among those the URI gives. */
	int count(android.net.Uri uri, String pkg) {
		int count = 0;
		// Filtering happens here rather than in the query, so this works for any URI whose rows
		// carry an app_pkg column.
		try (android.database.Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
			while (cursor.moveToNext()) {
				count += pkg.equals(cursor.getString(cursor.getColumnIndex("app_pkg"))) ? 1 : 0;
			}
		}
		return count;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for a few seconds at most. */
	static void waitFor(String what, BooleanSupplier condition) {
		// 400 rounds with a 10 ms sleep give about four seconds plus idle time. The condition is
		// checked right after each idle, so a ready result returns without sleeping.
		for (int i = 0; i < 400; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		// setup runs the activity through create, start, resume and visible; the idle afterwards
		// runs whatever those steps posted to the main looper.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** The main screen as the launcher starts it, with the tracking service it asks for created. */
	AppUsageTrackingListActivityHoneyComb startMain() {
		AppUsageTrackingListActivityHoneyComb main = launch(AppUsageTrackingListActivityHoneyComb.class, null);
		// This takes the service intent the activity started, if any, and only creates the service
		// from it; onStartCommand is not run here.
		Intent service = shadowOf(app).getNextStartedService();
		if (service != null) {
			Robolectric.buildService(AppUsageTrackingService.class, service).create();
		}
		return main;
	}

	/** The screen that the last startActivity asked for. */
	<T extends Activity> T follow(Class<T> screen) {
		// This consumes the next started intent, so each follow checks a later startActivity than
		// the one before.
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(screen.getName())) {
			fail("started " + intent.getComponent());
		}
		return launch(screen, intent);
	}

	/** The intent handed to the chooser that the last startActivity opened. */
	Intent chosen() {
		// The started activity is the chooser, and its EXTRA_INTENT holds the actual share or mail
		// intent.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** Each row's texts, joined by "|". */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Rows are built from the adapter rather than from laid-out children, so items off screen
		// count too. A missing list or adapter gives an empty list, which waitFor keeps polling.
		ListAdapter adapter = list == null ? null : list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(text(adapter.getView(i, null, list)));
		}
		return rows;
	}

	static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString().trim();
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			// Texts are collected depth first, so a row with a label view and a duration view
			// reads "Alpha|5m".
			text.append(text.length() > 0 ? "|" : "").append(text(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	/** A finger's pull down the list from its top. */
	static void pull(View swipe) {
		// All events share one down time. The finger drags from y=20 to y=300 over 150 ms, a
		// 280-pixel pull down the list.
		long down = SystemClock.uptimeMillis();
		swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 20, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	/** Long-presses a row and picks an entry of the context menu that opens. */
	static void contextMenu(ListView list, int position, String entry) {
		idle();
		// The child index is the adapter position minus the first visible one; for example,
		// position 5 with the list scrolled to 3 uses child 2.
		list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
		// The context menu shows as a dialog, and entries are matched by their title text; only
		// the first match is clicked.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (entry.equals(String.valueOf(items.getItem(i)))) {
				menu.getListView().performItemClick(null, i, i);
				idle();
				return;
			}
		}
		fail("no context menu entry " + entry);
	}
}
