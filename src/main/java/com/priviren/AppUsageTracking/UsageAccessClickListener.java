/*
 * Handles a click on the usage-access preference. It opens the system usage-access screen through
 * AppUsageUtils and, if access already checks as granted, stores SETTINGS_ENABLED as true in the
 * private "Setting.dat" preferences. The click is always reported as handled.
 */
package com.priviren.AppUsageTracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

final class UsageAccessClickListener implements Preference.OnPreferenceClickListener {
		/**
		 * The owning activity, used both as the Context for opening settings and for the
		 * preferences file.
		 */
		final SettingsActivityNew settingsActivity;

		UsageAccessClickListener(SettingsActivityNew settingsActivity) {
			this.settingsActivity = settingsActivity;

		}

		@Override
		public final boolean onPreferenceClick(Preference p) {
			if (AppUsageUtils.openUsageAccessSettings(settingsActivity)) {
				// Usage access is granted: store the flag.
				SharedPreferences preferences = settingsActivity.getSharedPreferences(
                                "Setting.dat", Context.MODE_PRIVATE);
				// commit writes synchronously; when access is not granted nothing is written, so
				// an earlier stored value stays.
				preferences.edit().putBoolean(SettingsActivityNew.SETTINGS_ENABLED, true).commit();
			}
			return true;
		}
	}
