/*
 * Handles the dialog's confirm click by opening the usage access settings for the HoneyComb list
 * activity. When that call reports success, it stores the enabled setting flag in the private
 * "Setting.dat" preferences.
 */
package com.priviren.AppUsageTracking;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
	
	/**
	 * Enclosing class
	 */
	final AppUsageTrackingListActivityHoneyComb activity;

	DialogConfirmListener(
	AppUsageTrackingListActivityHoneyComb activity) 
	{
		this.activity = activity;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public final void onClick(DialogInterface dialogInterface, int id) 
	{
		if(AppUsageUtils.openUsageAccessSettings(activity))
		{
			// commit() writes synchronously, so the flag is saved before onClick returns.
			activity.getSharedPreferences("Setting.dat", Context.MODE_PRIVATE).edit().putBoolean(SettingsActivityNew.SETTINGS_ENABLED, true).commit();
		}
	}
}
