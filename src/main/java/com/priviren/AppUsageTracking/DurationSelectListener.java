package com.priviren.AppUsageTracking;

import android.support.v7.app.ActionBar;
import android.util.Log;

/**
 * Stores the chosen duration on the activity, then reloads its list.
 */
final class DurationSelectListener implements ActionBar.OnNavigationListener 
{
	final AppUsageNotUsedListActivity activity;
	final String[] durations;

	DurationSelectListener( AppUsageNotUsedListActivity activity, final String[] durations )
	{
		this.activity = activity;
		this.durations = durations;
	}

	/**
	 * itemIndex is set before the array read, so an out-of-range position updates it while
	 * selectedDuration keeps its old value. updateList runs and true is returned either way.
	 */
	@Override
	public boolean onNavigationItemSelected(int position, long itemId) 
	{
		try
		{
			activity.itemIndex = position;
			AppUsageNotUsedListActivity.selectedDuration = durations[position];

			Log.i("AppUsageTracking", "position: " + position
					+ " selected Duration: " 
					+ AppUsageNotUsedListActivity.selectedDuration);
		}
		catch (Exception e) 
		{
			Log.e("AppUsageTracking", "Following exception occured while setting style for the selected text:", e);
		}

		AppUsageNotUsedListActivity.updateList(activity);

		return true;
	}
}
