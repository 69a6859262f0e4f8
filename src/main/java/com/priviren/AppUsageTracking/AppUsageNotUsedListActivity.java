/*
 * Shows the list of apps not used within a chosen time window, picked from an action-bar drop-down
 * whose nine labels are also handed to DurationSelectListener. On first launch the starting state
 * comes from the intent extras "queryFromMillis" and "item", and after recreation it comes from
 * the saved bundle. onSaveInstanceState writes those same keys back. updateList swaps an
 * AppUsageNotUsedFragment into the container and tags it with the static selectedDuration, so the
 * fragment's tag carries the chosen label.
 */
package com.priviren.AppUsageTracking;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

public class AppUsageNotUsedListActivity extends AppCompatActivity {
	
	/**
	 * Static so that the static updateList can read it for the fragment tag; it is therefore
	 * shared by every instance of this activity.
	 */
	static String selectedDuration= null; 
	String queryRange[] = null;
	/**
	 * Position in durationList; it stays -1 until extras or saved state supply a value.
	 */
	int selectedItem = (-1);
	int itemIndex = (-1);
	ListView listView = null;
	
	// Replaces the shown list with a fragment for the selected duration
	static void updateList(AppUsageNotUsedListActivity activity)
	{
		try
		{
			AppUsageNotUsedFragment fragment = new AppUsageNotUsedFragment();
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			// replace removes whatever fragment held the container, so switching durations swaps
			// the list instead of stacking a new one.
			transaction.replace(R.id.ll_emptyListView, fragment, selectedDuration);
			// commit throws if it runs after the activity's state was saved; the catch turns that
			// into a log entry and a toast.
			transaction.commit();
		}
		catch(Exception e)
		{
			Log.d("AppUsageTracking", "Following exception occured while updating list...", e);
			Toast.makeText(activity, "Cannot show/update usage info due to some issue...Please relaunch the app..", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		// List navigation mode shows the adapter as a drop-down in place of the title, which is
		// hidden just above.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		setContentView(R.layout.empty_list_view);

		String[] durationList = {
				"Not Used Today",
				"Not Used in last 60 Minutes",
				"Not Used in last 6 Hours",
				"Not Used in last 12 Hours",
				"Not Used in last 24 Hours",
				"Not Used in last 7 Days",
				"Not Used in last 15 Days",
				"Not Used in last 30 Days",
				"Not Used At All"
		};

		ArrayAdapter<String> mSpinnerAdapter = new ArrayAdapter<>(this,R.layout.simple_spinner_item,durationList);
		mSpinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

		// The listener gets the same array so it can map a chosen position back to its label.
		actionBar.setListNavigationCallbacks(mSpinnerAdapter, new DurationSelectListener(this,durationList));

		if(savedInstanceState == null)
		{
			Bundle extras = getIntent().getExtras(); 
			if(extras != null) {
				queryRange = extras.getStringArray("queryFromMillis");
				selectedItem = extras.getInt("item");
				// The "item" extra must lie in 0..8. For example, 3 selects "Not Used in last 12
				// Hours", while a value outside that range throws ArrayIndexOutOfBoundsException.
				selectedDuration = durationList[selectedItem];
			}
		}
		else
		{
			// Each key is read only when present, so any key missing from the bundle leaves its
			// field at its default.
			if(savedInstanceState.getSerializable("selectedDuration") != null)
			{
				selectedDuration = savedInstanceState.getSerializable("selectedDuration").toString();
			}
			if(savedInstanceState.getSerializable("queryFromMillis") != null)
			{
				queryRange = (String[])savedInstanceState.getSerializable("queryFromMillis");
			}
			if(savedInstanceState.getSerializable("item") != null)
			{
				// The value was stored as a boxed Integer; toString and parseInt turn it back into
				// an int.
				selectedItem = Integer.parseInt(savedInstanceState.getSerializable("item").toString());
			}
		}
		actionBar.setSelectedNavigationItem(selectedItem);
		Log.d("AppUsageTracking", "onCreate getting called...");
		Log.d("AppUsageTracking", "Received selected Duration:" + selectedDuration);
		Log.d("AppUsageTracking", "Received queryFromMillis:" + queryRange);
		Log.d("AppUsageTracking", "Received item:" + selectedItem);
	}
	
	@Override
	protected void onSaveInstanceState (Bundle outState)
	{		
		super.onSaveInstanceState(outState);
		Log.d("AppUsageTracking", "Saving State: " + selectedDuration);
		// These keys match the ones read in onCreate, so a recreated activity finds them there.
		outState.putSerializable("selectedDuration", selectedDuration);
		outState.putSerializable("queryFromMillis", queryRange);
		outState.putSerializable("item", itemIndex);
	}
	
}
