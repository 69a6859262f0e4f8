/*
 * Drives the settings and About preference screens as a user would and checks what they cause. The
 * tracking switch stops and starts AppUsageTrackingService, the notification switch schedules and
 * cancels an alarm, and the sensitivity list restarts the service with the new value. On About,
 * entries are clicked through the preference ListView, and the resulting Intents are read back
 * with chosen().
 */
package com.priviren.AppUsageTracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings and About screens. */
public class SettingsAboutTest extends AppTestCase {

	@Test
	public void settingsDriveTheServiceAndTheDailyAlarm() {
		SettingsActivityNew settings = launch(SettingsActivityNew.class, null);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

		((SwitchPreference) settings.findPreference(SettingsActivityNew.PREF_TRACKING)).setChecked(false);
		idle();
		assertEquals(AppUsageTrackingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		((SwitchPreference) settings.findPreference(SettingsActivityNew.PREF_TRACKING)).setChecked(true);
		idle();
		assertEquals(AppUsageTrackingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		SwitchPreference notification = (SwitchPreference) settings.findPreference(SettingsActivityNew.PREF_NOTIFICATION);
		notification.setChecked(false);
		// Turning the switch off first makes turning it on a real change of the stored value,
		// whatever the default was.
		notification.setChecked(true);
		idle();
		assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
		notification.setChecked(false);
		idle();
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());

		((ListPreference) settings.findPreference(SettingsActivityNew.PREF_SENSITIVITY)).setValue("3");
		idle();
		Intent sensitivity = shadowOf(app).getNextStartedService();
		assertEquals("3", String.valueOf(sensitivity.getCharSequenceExtra("sensitivity")));
		assertEquals("High - Fine Tracking", String.valueOf(settings.findPreference(SettingsActivityNew.PREF_SENSITIVITY).getSummary()));
	}

	/**
	 * Clicks through the ListView at the adapter position that holds the preference, passing that
	 * position as the id. A key with no matching item clicks nothing and raises no error.
	 */
	private static void click(AboutMeActivityNew about, String key) {
		Preference entry = about.findPreference(key);
		ListView list = about.getListView();
		ListAdapter items = list.getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i) == entry) {
				list.performItemClick(null, i, i);
			}
		}
	}

	@Test
	public void aboutShowsTheVersionAndMailsTheDeveloper() {
		installSendApp();
		AboutMeActivityNew about = launch(AboutMeActivityNew.class, null);
		assertEquals("1.0", about.findPreference("pref_key_version").getSummary());

		click(about, "pref_key_social_app");
		assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).startsWith("I am using the awesome App Usage Tracker app"));

		click(about, "pref_key_contact_developer");
		AlertDialog askLogs = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Attach Debug Logs", shadowOf(askLogs).getTitle());
		// Declining to attach logs still goes on to compose the mail that chosen() returns.
		askLogs.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		Intent mail = chosen();
		assertEquals("developer@contact.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body is passed as the failure message, so a mismatch prints the whole text.
		assertTrue(body, body.contains("Device: ") && body.contains("App Version:1.0"));
	}
}
