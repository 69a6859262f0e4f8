/*
 * Shows the preferences from R.xml.preferences, keeps each one's summary in step with its value,
 * and turns changes into actions. These actions start or stop the tracking service, send it a new
 * sensitivity, reschedule or cancel the daily notification, and refresh the service's launcher
 * package list. onCreate fills every top-level summary once with most side effects held back.
 * While the page is resumed, shared preference changes run the same summary method with side
 * effects enabled.
 */
package com.priviren.AppUsageTracking;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.Log;
import android.widget.Toast;

import com.priviren.AppUsageTracking.activity.AppCompatPreferenceActivity;
import com.priviren.AppUsageTracking.preferences.TimePreference;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SettingsActivityNew extends AppCompatPreferenceActivity implements 
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Keys of the default shared preferences, used with findPreference here and readable from
	 * other classes.
	 */
	public static String PREF_TRACKING = "pref_tracking";
	public static String PREF_SENSITIVITY = "pref_sensitivity";
	public static String PREF_RETENTION = "pref_retention";
	public static String PREF_NOTIFICATION = "pref_notification";
	public static String PREF_NOTIFICATION_TIME = "pref_notification_time";
	public static String PREF_EMAIL_ID = "pref_email_id";
	public static String PREF_SHOW_DELETED_APP = "pref_show_deleted_app";
	public static String PREF_SHOW_LAUNCHER_APP = "pref_show_launcher_app";
    public static String PREF_SHOW_TOTAL_USAGE = "pref_show_total_usage";
    public static String PREF_SETTINGS = "pref_settings";
	public static String SETTINGS_ENABLED = "settings_enabled";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		// showing the back button in action bar
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Action bar title
		setTitle(R.string.settings_page);

		// Only direct children of the screen are visited; booting=true sets summaries without
		// starting services, scheduling notifications or showing toasts.
		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
			updatePreferenceSummary(getPreferenceScreen().getPreference(i), true);
		}

		// The PREF_SETTINGS entry gets its click handler only from API 21 up.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Preference preference = findPreference(PREF_SETTINGS);
			preference.setOnPreferenceClickListener(new UsageAccessClickListener(this));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering on pause and registering on resume means a value changed while this page
		// is not in front triggers no summary update or action here.
		PreferenceManager.getDefaultSharedPreferences(this)
		.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PreferenceManager.getDefaultSharedPreferences(this)
		.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharePreferences,
			String key) {
		// findPreference returns null for a key not on this screen; null fails every instanceof
		// check below, so nothing happens.
		Preference preference = findPreference(key);
		updatePreferenceSummary(preference, false);
	}

	@SuppressWarnings("deprecation")
	private void updatePreferenceSummary(Preference preference, boolean booting) {
		if (preference instanceof ListPreference) {
			ListPreference listPreference = (ListPreference) preference;
			// The summary is the readable entry of the selected value, not the stored value.
			preference.setSummary(listPreference.getEntry());				
			if(booting)
				return;
			
			// From API 14 the sensitivity preference is matched by title resource id; older
			// versions compare the title text with that string.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				if (listPreference.getTitleRes() == R.string.pref_sensitivity) {
					Intent intent = new Intent(this, AppUsageTrackingService.class);
					Bundle bundle = new Bundle();
					// The stored value goes to the tracking service as the "sensitivity" extra;
					// startService delivers it to a running service or starts one.
					bundle.putCharSequence("sensitivity", listPreference.getValue());
					intent.putExtras(bundle); 				
					Log.d("AppUsageTracking", "Sending Intent to change sensitivty");	        	
					this.startService(intent);
				}
			}else {
				if (listPreference.getTitle().equals(getResources().getString(R.string.pref_sensitivity))) {
					Intent intent = new Intent(this, AppUsageTrackingService.class);
					Bundle bundle = new Bundle();
					bundle.putCharSequence("sensitivity", listPreference.getValue());
					intent.putExtras(bundle); 				
					Log.d("AppUsageTracking", "Sending Intent to change sensitivty");	        	
					this.startService(intent);
				}
			}
		} else if (preference instanceof EditTextPreference) {
			preference.setSummary(((EditTextPreference) preference).getText());
		}else if (preference instanceof TimePreference) {
    		// Schedule a new notification with updated time
    		if(!booting) {
    			AppUsageUtils.scheduleNotification(this);
    			Toast toast = Toast.makeText(this, "Daily Notification Time Updated!", Toast.LENGTH_SHORT);
    			toast.show();
    		}
    	}else {
    		// From API 14 only SwitchPreference is handled here, and before that only
    		// CheckBoxPreference, each matched by title.
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				if(preference instanceof SwitchPreference) {
					SwitchPreference switchPreference = (SwitchPreference) preference;
					if (switchPreference.getTitleRes() == R.string.pref_tracking) {
						// A checked switch gives "Tracking is currently enabled."; after the first
						// pass, checking starts the service and unchecking stops it.
						preference.setSummary("Tracking is currently "+(switchPreference.isChecked() ? "enabled." : "disabled."));
						if(booting)
							return;
						if(switchPreference.isChecked())
							//Start the tracking
							startTracking();
						else 
							//Stop the tracking
							stopTracking();
					}else if(switchPreference.getTitleRes() == R.string.pref_notification) {
						// The ternary adds "not " only when unchecked, giving "Notification would
						// be shown." or "Notification would not be shown."
						preference.setSummary("Notification would "+(!switchPreference.isChecked() ? "not " : "")+"be shown.");
						if(booting)
							return;
						if(switchPreference.isChecked()) {
							// Schedule a new Notification
							AppUsageUtils.scheduleNotification(this);
							Toast toast = Toast.makeText(this, "Daily Notification Time Updated!", Toast.LENGTH_SHORT);
							toast.show();
						}else {
							//Stop the Notification
							AppUsageUtils.cancelNotification(this, null);
							Toast toast = Toast.makeText(this, "Cancelled Daily Notifications!", Toast.LENGTH_SHORT);
							toast.show();
						}  
					}else if(switchPreference.getTitleRes() == R.string.pref_show_deleted_app) {
						preference.setSummary("Uninstalled apps would "+(!switchPreference.isChecked() ? "not " : "")+"be shown in usage reports.");
					}else if(switchPreference.getTitleRes() == R.string.pref_show_launcher_app) {
						// This branch has no booting check, so
						// AppUsageTrackingService.launcherApps is recomputed at start-up as well
						// as on each change.
						preference.setSummary("Launcher apps would "+(!switchPreference.isChecked() ? "not " : "")+"be tracked.");
						//Update the list of Launcher apps
						AppUsageTrackingService.launcherApps = AppUsageUtils.getHomePackages(this);
					}else if(switchPreference.getTitleRes() == R.string.pref_show_total_usage) {
                        preference.setSummary("Total Usage would "+(!switchPreference.isChecked() ? "not " : "")+"be shown.");
                    }
				}
    		}else {
				// The same rules as the switch branch, with each preference matched by comparing
				// its title text with the string resource.
				if (preference instanceof CheckBoxPreference) {
					CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
					if (checkBoxPreference.getTitle().equals(getResources().getString(R.string.pref_tracking))) {
						preference.setSummary("Tracking is currently "+(checkBoxPreference.isChecked() ? "enabled." : "disabled."));
						if(booting)
							return;
						if(checkBoxPreference.isChecked())
							//Start the tracking
							startTracking();
						else 
							//Stop the tracking
							stopTracking();
					} else if(checkBoxPreference.getTitle().equals(getResources().getString(R.string.pref_notification))) {
						preference.setSummary("Daily Notifications would "+(!checkBoxPreference.isChecked() ? "not " : "")+"be shown.");
						if(booting)
							return;
						if(checkBoxPreference.isChecked()) {
							// Schedule a new Notification
							AppUsageUtils.scheduleNotification(this);
							Toast toast = Toast.makeText(this, "Daily Notification Time Updated!", Toast.LENGTH_SHORT);
							toast.show();
						}else {
							//Stop the Notification
							AppUsageUtils.cancelNotification(this, null);
							Toast toast = Toast.makeText(this, "Cancelled Daily Notifications!", Toast.LENGTH_SHORT);
							toast.show();
						}
					}else if(checkBoxPreference.getTitle().equals(getResources().getString(R.string.pref_show_deleted_app))) {
						preference.setSummary("Uninstalled apps would "+(!checkBoxPreference.isChecked() ? "not " : "")+"be shown in usage reports.");
					}else if(checkBoxPreference.getTitle().equals(getResources().getString(R.string.pref_show_launcher_app))) {
						preference.setSummary("Launcher apps would "+(!checkBoxPreference.isChecked() ? "not " : "")+"be tracked.");
						//Update the list of Launcher apps
						AppUsageTrackingService.launcherApps = AppUsageUtils.getHomePackages(this);
					}else if(checkBoxPreference.getTitle().equals(getResources().getString(R.string.pref_show_total_usage))) {
					    preference.setSummary("Total Usage would "+(!checkBoxPreference.isChecked() ? "not " : "")+"be shown.");
					}
				}
			}

		}
	}
	
	private void stopTracking()
	{
		// stopService returns true only if a matching service was running and is now stopped; an
		// already stopped service gets the failure toast.
		boolean trackingStopped = stopService(new Intent(this, AppUsageTrackingService.class));
		String toastMessage;
		if(trackingStopped)
		{
			Log.i("AppUsageTracking", "Send Intent to stop tracking: Tracking Stopped!");
			toastMessage = "Tracking Stopped!";
		}else
		{
			Log.i("AppUsageTracking", "Send Intent to stop tracking: Tracking Not Stopped!");
			toastMessage = "Not able to stop Tracking!";
		}
		
		Toast toast = Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	private void startTracking()
	{
		// Skips startService when the service is reported running, so a repeat start shows no
		// toast.
		boolean isTrackingServiceRunning = AppUsageUtils.isTrackingServiceRunning(this);
		if(!isTrackingServiceRunning)
		{
			//Start the Tracking only if it is not already running!
			Intent intent = new Intent(this, AppUsageTrackingService.class);
			ComponentName name = startService(intent);
			String toastMessage;
			// startService returns null when the service component cannot be found; the log then
			// prints null.
			if(name == null)
			{
				Log.w("AppUsageTracking", "Not able to start tracking: "+name);
				toastMessage = "Not able to start tracking!";
				Toast toast = Toast.makeText(this, toastMessage, Toast.LENGTH_LONG);
				toast.show();
			}else
			{
				Log.i("AppUsageTracking", "Started tracking: "+name);
				toastMessage="Tracking Started!";
				Toast toast = Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT);
				toast.show();
			}  
		}else
		{
			Log.v("AppUsageTracking", "The Tracking service is already running!");
		} 
	}

}
