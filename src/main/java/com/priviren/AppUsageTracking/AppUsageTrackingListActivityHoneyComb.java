/*
 * Main screen listing app usage for a time window chosen from an action-bar drop-down of nine
 * labels. The chosen label lives in the static selectedDuration, which is read from the
 * "selectedDuration" extra or from saved state. updateList uses it as the tag of the
 * AppUsageListFragment it swaps in. The options menu leads to settings, the not-used list
 * (forwarding duration, range and item), the do-not-track and keep-tracking lists and the about
 * screen, and it can also share the top app or export and mail via ExportAsyncTask. onResume shows
 * a usage-access prompt on Lollipop and newer while a settings flag is unset. It then clears
 * notifications and starts the tracking service if tracking is enabled but the service reports it
 * is not running.
 */
package com.priviren.AppUsageTracking;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUsageTrackingListActivityHoneyComb extends AppCompatActivity {
	
	/**
	 * Static so the static updateList can use it as the fragment tag; the share text also uses it
	 * for its wording.
	 */
	static String selectedDuration= null; 
	String queryRange[] = null;
	int selectedItem = (-1);
	int itemIndex = (-1);
	Uri shareUri = null;
	SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss", Locale.getDefault());
	SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
	Date lastDate = null;
	
	// Replaces the shown list with a fragment for the selected duration
	static void updateList(AppUsageTrackingListActivityHoneyComb activity)
	{
		try {
			AppUsageListFragment fragment = new AppUsageListFragment();
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.ll_emptyListView, fragment, selectedDuration);
			// commitAllowingStateLoss lets the swap happen even after state was saved, at the cost
			// that the change may not survive a restore.
			transaction.commitAllowingStateLoss();
		} catch (Exception e1) {
			Log.d("AppUsageTracking", "Following exception occured while updating list...", e1);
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
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		
		setContentView(R.layout.empty_list_view);
		String[] durationList = {
				"Today", 
				"Last 60 Minutes", 
				"Last 6 Hours", 
				"Last 12 Hours", 
				"Last 24 Hours",
				"Last 7 Days", 
				"Last 15 Days", 
				"Last 30 Days", 
				"All"
		};
	
		ArrayAdapter<String> mSpinnerAdapter = new ArrayAdapter<>(this,R.layout.simple_spinner_item,durationList);
		mSpinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

		actionBar.setListNavigationCallbacks(mSpinnerAdapter, new UsageDurationSelectListener(this, durationList));

		if(savedInstanceState == null)
		{
			Bundle extras = getIntent().getExtras(); 
			if(extras != null) {
				// On first launch only the duration comes from the extras; queryRange and
				// selectedItem keep their defaults.
				selectedDuration = extras.getString("selectedDuration");
			}
		}
		else
		{
			if(savedInstanceState.getSerializable("selectedDuration") != null) {
				selectedDuration = savedInstanceState.getSerializable("selectedDuration").toString();
			}
			if(savedInstanceState.getSerializable("queryFromMillis") != null) {
				queryRange = (String[])savedInstanceState.getSerializable("queryFromMillis");
			}
			if(savedInstanceState.getSerializable("item") != null) {
				selectedItem = Integer.parseInt(savedInstanceState.getSerializable("item").toString());
			}
		}
		actionBar.setSelectedNavigationItem(selectedItem);
		Log.d("AppUsageTracking", "onCreate getting called...");
		Log.d("AppUsageTracking", "Received selected Duration:" + selectedDuration);
		Log.d("AppUsageTracking", "Received queryFromMillis:" + queryRange);
		Log.d("AppUsageTracking", "Received item:" + selectedItem);
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// Reflection sets ViewConfiguration's private static sHasPermanentMenuKey to false,
			// which makes the action bar show an overflow button even on devices with a hardware
			// menu key. If the field is missing or inaccessible, the exception is only logged.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if(menuKeyField != null) {
				menuKeyField.setAccessible(true);
    		    menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e1) {
			Log.d("AppUsageTracking", "Following exception occured while getting overflow menu...", e1);
		}

	}
	
	@Override
	protected void onSaveInstanceState (Bundle outState) {		
		super.onSaveInstanceState(outState);
		Log.d("AppUsageTracking", "Saving State: " + selectedDuration);
		outState.putSerializable("selectedDuration", selectedDuration);
		outState.putSerializable("queryFromMillis", queryRange);
		outState.putSerializable("item", itemIndex);
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    switch (item.getItemId())
	    {
	        case R.id.action_settings:
	        {
	            startActivity(new Intent(this, SettingsActivityNew.class));            	
	            return true;            
	        }
		   case R.id.action_notused_apps:
		   {
			    // The not-used screen takes its label from "item" and its range from
			    // "queryFromMillis". Its onCreate does not read the "selectedDuration" extra put
			    // here.
			    Intent intent2 = new Intent(AppUsageTrackingListActivityHoneyComb.this, AppUsageNotUsedListActivity.class);
 				Bundle b = new Bundle();
 				b.putString("selectedDuration", selectedDuration); 
 				b.putStringArray("queryFromMillis", queryRange);
 				b.putInt("item", itemIndex);
 				intent2.putExtras(b); 
 				startActivity(intent2);
			    return true;
		   }
		   case R.id.action_donot_track: {
			   startActivity(new Intent(AppUsageTrackingListActivityHoneyComb.this, DoNotTrackAppUsageListActivity.class));
			   return true;
		   }
		   case R.id.action_keepon_tracking_apps: {
			   startActivity(new Intent(AppUsageTrackingListActivityHoneyComb.this, KeepOnTrackAppUsageListActivity.class));
			   return true;
		   }
		   case R.id.action_about_me: {
			   startActivity(new Intent(AppUsageTrackingListActivityHoneyComb.this, AboutMeActivityNew.class));
			   return true;
		   }
		   case R.id.action_share: {
			   // AppUsageListFragment fills these three static fields; if any of them is null, the
			   // user gets the "No usage info" toast instead.
			   if((AppUsageListFragment.firstAppName != null) && (AppUsageListFragment.firstAppPkg != null) && 
					   (AppUsageListFragment.firstAppPeriod != null) ) {
				   StringBuilder sb = new StringBuilder("");
				   sb.append(AppUsageListFragment.firstAppName).append(" App(")
		             .append("https://play.google.com/store/apps/details?id=")
		             .append(AppUsageListFragment.firstAppPkg).append(") is most used app ");
				   // The wording depends on the duration. "Today" gives "is most used app today on
				   // my device." and "Last 7 Days" gives "during last 7 days on my device." while
				   // "All" adds no period phrase.
				   if (selectedDuration.equals("Today")) {
					   sb.append("Today".toLowerCase(Locale.US)).append(" ");
				   } else if(!selectedDuration.equals("All")) {
					   sb.append("during ").append(selectedDuration.toLowerCase(Locale.US)).append(" ");
				   }
				   sb.append("on my device. ")
		             .append("\nPowered By App Usage Tracker ")
		             .append("(https://play.google.com/store/apps/details?id=")
		             .append("com.example.usagetracker").append(")");
				   Log.d("AppUsageTracking", "AppUsageListFragment: Share message: " + sb.toString());
				   
				   // Any failure while building or starting the share intent, such as no activity
				   // to handle it, is shown as a toast instead of crashing.
				   try {
					   Intent i = AppUsageUtils.createShareIntent(this, sb.toString(), AppUsageListFragment.firstAppPkg);
					   startActivity(i);
				   } 
				   catch (Exception e1) {
					   Toast.makeText(this,"Can not share the app...",Toast.LENGTH_SHORT).show();
					   Log.e("AppUsageTracking", "SocialPreference: Can not share the app...");
				   }
			   } else {
				   Toast.makeText(this,"No usage info present to share!",Toast.LENGTH_LONG).show();
			   }
			   return true;
		   }
		   case R.id.action_export: {
			   // Both export and mail need mounted external storage. ExportAsyncTask gets the
			   // current duration as its only argument and a flag that is false for export and
			   // true for mail.
			   if(AppUsageUtils.isExternalStorageMounted() == false) {
				   Toast.makeText(this, "You need an SD Card to use this feature!", Toast.LENGTH_LONG).show();
			   }
			   else {
				   ExportAsyncTask task = new ExportAsyncTask(this, false);
				   task.execute(new String[] {
						   selectedDuration
				   });
			   }
			   return true;
		   }
		   case R.id.action_mail: {
			   if(AppUsageUtils.isExternalStorageMounted() == false) {
				   Toast.makeText(this, "You need an SD Card to use this feature!", Toast.LENGTH_LONG).show();
			   }
			   else {
				   ExportAsyncTask task = new ExportAsyncTask(this, true);
				   task.execute(new String[] {
						   selectedDuration
				   });
			   }
			   return true;
		   }
		   default:
	            return super.onOptionsItemSelected(item);
	     }
	}
	
	@Override
	protected void onPause()
	{
		 Log.d("AppUsageTracking", "onPause getting called...");
		 super.onPause();
	}
	
	@Override
	protected void onResume() {
		 Log.d("AppUsageTracking", "onResume getting called...");
		 super.onResume();
		 // The usage-access prompt applies only from Lollipop on.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			 SharedPreferences mPref = getSharedPreferences("Setting.dat", Context.MODE_PRIVATE);
			 // The flag comes from the private "Setting.dat" preferences, which are separate from
			 // the default preferences read below. The dialog comes back on every resume until
			 // SETTINGS_ENABLED is true; DialogConfirmListener handles OK.
			 Boolean isSettingsShownAlready = mPref.getBoolean(SettingsActivityNew.SETTINGS_ENABLED, false);
			 Log.d("AppUsageTracking", "isSettingsShownAlready: " + isSettingsShownAlready);
			 if(!isSettingsShownAlready) {
				 AlertDialog.Builder builder = new AlertDialog.Builder(this);
				 builder.setTitle("Enable Settings");
				 builder.setCancelable(true);
				 builder.setMessage("Please provide permission to enable app usage tracking");
				 builder.setPositiveButton("OK", new DialogConfirmListener(this));
				 builder.create();
				 builder.show();
			 }
		 } 
		 NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		 // Removes this app's notifications, including the top-app notification from
		 // AppUsageNotificationWakeUp, once the user is in the app.
		 nm.cancelAll();
		 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		 boolean enabled = prefs.getBoolean(SettingsActivityNew.PREF_TRACKING, true);
		 // The tracking preference defaults to true, so the service is started unless the user has
		 // turned tracking off. The logged startService result is the component name, or null if
		 // the service could not be found.
		 if(enabled && AppUsageTrackingService.isTracking == false) {
			 Log.w("AppUsageTracking", "Tracking Service is not running while it should have been running! Starting it!");
			 Log.i("AppUsageTracking", "Started tracking: " + startService(new Intent(AppUsageTrackingListActivityHoneyComb.this, AppUsageTrackingService.class)));
		 }
		 else
		 {
			 // This branch also runs when tracking is disabled, not only when the service is
			 // already running.
			 Log.w("AppUsageTracking", "Tracking Service seems to be in expected state!");
		 }
	}
	
}
