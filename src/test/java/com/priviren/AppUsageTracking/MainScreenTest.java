/*
 * Exercises the main usage screen end to end, with three fake apps and settings enabled. Tests
 * insert usage rows timed in seconds, launch the screen with startMain, and wait until the list
 * shows the expected "label|duration" rows, with a Total Usage row first. They then act through
 * the navigation drop-down, pull-to-refresh, row taps, the context menu and the options menu.
 * Effects are checked through the provider, started intents, toasts, dialogs and exported files.
 */
package com.priviren.AppUsageTracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.achartengine.chart.TimeChart;
import org.achartengine.model.TimeSeries;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen: the usage list, its drop-down, pull, tap, context menu and options menu. */
public class MainScreenTest extends AppTestCase {

	@Before
	public void apps() {
		install("com.example.alpha", "Alpha");
		install("com.example.beta", "Beta");
		install("com.example.gamma", "Gamma");
		app.getSharedPreferences("Setting.dat", 0).edit().putBoolean(SettingsActivityNew.SETTINGS_ENABLED, true).commit();
	}

	private static ListView usageList(AppUsageTrackingListActivityHoneyComb main, String... expected) {
		List<String> want = Arrays.asList(expected);
		waitFor("rows " + want, () -> want.equals(rows(list(main, R.id.ListView))));
		return list(main, R.id.ListView);
	}

	@Test
	public void listShowsTotalThenKeptAppsByDuration() {
		doNotTrack("com.example.gamma", "Gamma");
		// Gamma is untracked and no usage exists yet, so only the empty message shows.
		usageList(startMain(), "No usage data");

		usage("com.example.alpha", "Alpha", 600, 300);
		usage("com.example.beta", "Beta", 500, 120);
		usage("com.example.gamma", "Gamma", 400, 900);
		usage("com.example.removed", "Removed", 300, 1000);
		// 7m is Alpha's 300 s plus Beta's 120 s. Gamma, which is not tracked, and the package that
		// was never installed are left out of both the rows and the total.
		usageList(startMain(), "Total Usage|7m", "Alpha|5m", "Beta|2m");
	}

	@Test
	public void durationDropDownReloadsTheList() {
		usage("com.example.alpha", "Alpha", 600, 300);
		// Beta's session three hours ago lies outside the last hour, so the two drop-down
		// positions below give different lists.
		usage("com.example.beta", "Beta", 3 * 3600, 120);
		AppUsageTrackingListActivityHoneyComb main = startMain();

		// Position 4 covers both sessions. Position 1, labelled Last 60 Minutes, keeps only
		// Alpha's session from ten minutes ago.
		main.getActionBar().setSelectedNavigationItem(4);
		usageList(main, "Total Usage|7m", "Alpha|5m", "Beta|2m");
		main.getActionBar().setSelectedNavigationItem(1);
		usageList(main, "Total Usage|5m", "Alpha|5m");
		assertEquals("Last 60 Minutes", AppUsageTrackingListActivityHoneyComb.selectedDuration);
	}

	@Test
	public void pullRefreshesTheList() {
		usage("com.example.alpha", "Alpha", 600, 300);
		AppUsageTrackingListActivityHoneyComb main = startMain();
		usageList(main, "Total Usage|5m", "Alpha|5m");

		usage("com.example.beta", "Beta", 500, 120);
		pull(main.findViewById(R.id.swipe));
		usageList(main, "Total Usage|7m", "Alpha|5m", "Beta|2m");
	}

	@Test
	public void tappingARowChartsThatAppsRows() {
		usage("com.example.alpha", "Alpha", 600, 300);
		usage("com.example.alpha", "Alpha", 120, 60);
		usage("com.example.beta", "Beta", 500, 90);
		AppUsageTrackingListActivityHoneyComb main = startMain();
		// Alpha's two sessions add up: 300 + 60 = 360 s shows as 6m, and the total of 450 s as 7m
		// 30s.
		ListView list = usageList(main, "Total Usage|7m 30s", "Alpha|6m", "Beta|1m 30s");

		// Position 1 is Alpha, the first row after the total. The chart extra holds one point per
		// Alpha session, in time order: 300 from ten minutes ago, then 60.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(app).peekNextStartedActivity();
		TimeSeries series = ((TimeChart) intent.getSerializableExtra("chart")).getDataset().getSeriesAt(0);
		assertEquals(2, series.getItemCount());
		assertEquals(300, series.getY(0), 0);
		assertEquals(60, series.getY(1), 0);
		ChartActivity chart = follow(ChartActivity.class);
		assertTrue(((android.view.ViewGroup) chart.findViewById(R.id.chart)).getChildAt(0) instanceof org.achartengine.GraphicalView);

		// With no title extra, the chart screen hides the action bar title.
		intent.removeExtra("title");
		chart = launch(ChartActivity.class, intent);
		assertEquals(0, chart.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_SHOW_TITLE);
	}

	@Test
	public void contextMenuDoNotTrackKeepOnTrackingAndShare() {
		installSendApp();
		usage("com.example.alpha", "Alpha", 600, 300);
		usage("com.example.beta", "Beta", 500, 120);
		AppUsageTrackingListActivityHoneyComb main = startMain();
		ListView list = usageList(main, "Total Usage|7m", "Alpha|5m", "Beta|2m");

		contextMenu(list, 1, "Keep On Tracking");
		assertEquals(1, count(AppUsageProviderContract.keepOnTrackAppsAllUri, "com.example.alpha"));
		// The second Keep On Tracking finds Alpha already kept, so it shows a toast and adds no
		// row.
		contextMenu(list, 1, "Keep On Tracking");
		assertEquals("Alpha already present!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count(AppUsageProviderContract.keepOnTrackAppsAllUri, "com.example.alpha"));

		contextMenu(list, 1, "Share");
		String text = chosen().getStringExtra(Intent.EXTRA_TEXT);
		// The shared text gives Alpha's 300 s as 5 min and names the current period.
		assertTrue(text, text.startsWith("Alpha App(") && text.contains("is used for 5 min") && text.contains("today"));

		// Do Not Track on Beta stores it in the table, and the list reloads without it, so the
		// total drops to 5m.
		contextMenu(list, 2, "Do Not Track");
		assertEquals(1, count(AppUsageProviderContract.doNotTrackAppsAllUri, "com.example.beta"));
		usageList(main, "Total Usage|5m", "Alpha|5m");
	}

	@Test
	public void menuShareNamesTheMostUsedApp() {
		installSendApp();
		AppUsageTrackingListActivityHoneyComb main = startMain();
		usageList(main, "No usage data");
		shadowOf(main).clickMenuItem(R.id.action_share);
		// With no usage rows there is nothing to name, so share only shows a toast.
		assertEquals("No usage info present to share!", ShadowToast.getTextOfLatestToast());

		usage("com.example.beta", "Beta", 500, 120);
		usage("com.example.alpha", "Alpha", 600, 300);
		// A new main screen picks up the rows. Alpha is named because it has more time, although
		// it was inserted second.
		main = startMain();
		usageList(main, "Total Usage|7m", "Alpha|5m", "Beta|2m");
		shadowOf(main).clickMenuItem(R.id.action_share);
		String text = chosen().getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("Alpha App(") && text.contains("is most used app today on my device."));
	}

	@Test
	public void menuExportWritesTheCsv() throws Exception {
		usage("com.example.alpha", "Alpha", 600, 300);
		usage("com.example.beta", "Beta", 500, 120);
		AppUsageTrackingListActivityHoneyComb main = startMain();
		usageList(main, "Total Usage|7m", "Alpha|5m", "Beta|2m");

		shadowOf(main).clickMenuItem(R.id.action_export);
		// Until storage is marked mounted, export refuses with a toast.
		assertEquals("You need an SD Card to use this feature!", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(main).clickMenuItem(R.id.action_export);
		// The export reports its result in an alert dialog that appears after the click, so the
		// test polls for it.
		waitFor("the result dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Usage details exported"));
		File[] exports = new File(Environment.getExternalStorageDirectory(), "AppUsageTracker").listFiles();
		assertEquals(1, exports.length);
		// Each export goes into a new folder named with 14 digits.
		assertTrue(exports[0].getName().matches("\\d{14}"));
		List<String> lines = Files.readAllLines(new File(exports[0], "AppUsage.csv").toPath(), StandardCharsets.UTF_8);
		// The file holds a header, one line per app, then a total line, where 300 + 120 = 420 s
		// shows as 7m.
		assertEquals(4, lines.size());
		assertEquals("App Name,Start Date/Time(dd/MMM/yyyy HH:mm:ss),Duration,Raw Duration(Seconds)", lines.get(0));
		assertTrue(lines.get(1), lines.get(1).startsWith("Alpha,") && lines.get(1).endsWith(",5m ,300"));
		assertTrue(lines.get(2), lines.get(2).startsWith("Beta,") && lines.get(2).endsWith(",2m ,120"));
		assertEquals("Today,Total Usage Duration,7m ,420", lines.get(3));
	}

	@Test
	public void menuMailAttachesTheCsvForTheSetAddress() {
		installSendApp();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The e-mail preference becomes the only recipient of the mail intent.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(SettingsActivityNew.PREF_EMAIL_ID, "me@example.com").commit();
		usage("com.example.alpha", "Alpha", 600, 300);
		AppUsageTrackingListActivityHoneyComb main = startMain();
		usageList(main, "Total Usage|5m", "Alpha|5m");

		shadowOf(main).clickMenuItem(R.id.action_mail);
		// The chooser starts only after the CSV is written, so the test waits for the started
		// activity.
		waitFor("the mail", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent mail = chosen();
		assertEquals(Arrays.asList("me@example.com"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		Uri csv = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(csv.getPath().endsWith("/AppUsage.csv") && new File(csv.getPath()).length() > 0);
	}

	@Test
	public void usageAccessPromptUntilGranted() {
		// Clearing Setting.dat removes SETTINGS_ENABLED. With usage-stats access left in its
		// default mode, the main screen then prompts.
		app.getSharedPreferences("Setting.dat", 0).edit().clear().commit();
		AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
		shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
		startMain();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Enable Settings", shadowOf(prompt).getTitle());
		// Pressing the positive button while access is still not allowed leaves settings disabled,
		// so the next launch prompts again.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(app.getSharedPreferences("Setting.dat", 0).getBoolean(SettingsActivityNew.SETTINGS_ENABLED, false));

		startMain();
		prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(prompt);
		// Once access is allowed, the same button enables settings, and a later launch shows no
		// prompt.
		shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(app.getSharedPreferences("Setting.dat", 0).getBoolean(SettingsActivityNew.SETTINGS_ENABLED, false));

		// This clears the dialogs from earlier launches, so the null check sees only what the last
		// launch opened.
		ShadowAlertDialog.reset();
		startMain();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
