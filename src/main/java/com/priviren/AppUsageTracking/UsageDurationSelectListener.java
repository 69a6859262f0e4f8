/*
 * Handles the action bar's drop-down for the usage list screen. It maps the chosen position to one
 * of the labels it was given, records the position on the activity and the label in the activity's
 * static selectedDuration, and then asks the activity to reload its list.
 */
package com.priviren.AppUsageTracking;

import android.support.v7.app.ActionBar;
import android.util.Log;

final class UsageDurationSelectListener implements
		ActionBar.OnNavigationListener {
	/**
	 * Enclosing class
	 */
	final AppUsageTrackingListActivityHoneyComb activity;

	final String[] durationLabels;

    /**
     * The labels are indexed by drop-down position, so the array must list them in the same order
     * as the entries.
     */
    UsageDurationSelectListener(
			AppUsageTrackingListActivityHoneyComb activity, String[] durationLabels) 
	{
		this.activity = activity;
		this.durationLabels = durationLabels;
	}

	/**
	 * Stores the chosen position and label. A bad position is logged, and the list is refreshed in
	 * either case.
	 */
	@Override
	public final boolean onNavigationItemSelected(int position, long itemId) 
	{
		try
		{
			// itemIndex is set before the lookup. A position past the array's end still changes
			// itemIndex but leaves selectedDuration at its old label.
			activity.itemIndex = position;
			// selectedDuration is static, so every instance shares it.
			AppUsageTrackingListActivityHoneyComb.selectedDuration = durationLabels[position];
			Log.i("AppUsageTracking", "position: "+position+" selected Duration: "+AppUsageTrackingListActivityHoneyComb.selectedDuration);
		}
		catch(Exception e)
		{
			Log.e("AppUsageTracking", "Following exception occured while setting style for the selected text:" , e);
		}
		
		AppUsageTrackingListActivityHoneyComb.updateList(activity);
		// Returning true marks the selection as handled.
		return true;
	}
}
