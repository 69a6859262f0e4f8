/*
 * Broadcast receiver that posts a notification naming today's most used app, unless the
 * notification preference is off (it defaults to on). It reads the first row of the cursor from
 * AppUsageUtils.getTopUsageCursor for "Today", taking the package from column 1 and the display
 * name from column 2. Tapping the notification opens the main usage list. When a package is found,
 * "Launch App" and "Share" actions are added, but only if some activity can handle the matching
 * intent. A fixed notification id makes each broadcast replace the previous notification.
 */
package com.priviren.AppUsageTracking;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.MatrixCursor;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class AppUsageNotificationWakeUp extends BroadcastReceiver  {
	
	/**
	 * Package of the top app, filled from the cursor's first row.
	 */
	private String topAppPackage = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("AppUsageTracking", "Received broadcast for showing notification...");
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A null preferences object and a missing key both count as enabled.
		boolean enabled = true;
		if(prefs != null)
	    {
	    	enabled = prefs.getBoolean(SettingsActivityNew.PREF_NOTIFICATION, true);
	    }
		if(enabled)
		{	
			MatrixCursor cursor = AppUsageUtils.getTopUsageCursor("Today",context);
	
			String topAppName = null;
			// An empty cursor leaves topAppName null, which picks the fallback message and skips
			// both action buttons.
			if(cursor.moveToFirst())
			{
				topAppName = cursor.getString(2);
				topAppPackage = cursor.getString(1);
			}
			String message = null;
			if(topAppName != null && topAppName.length() > 0)
			{
				message = topAppName + " is most used app today!";
			}
			else
			{
				message = "It seems the device is not getting used!";
			}
			// FLAG_CANCEL_CURRENT cancels any existing PendingIntent that matches this request
			// code and intent before creating a fresh one.
			PendingIntent contentIntent = 
					PendingIntent.getActivity(context, 0, 
							new Intent(context, AppUsageTrackingListActivityHoneyComb.class),
							PendingIntent.FLAG_CANCEL_CURRENT);
			
			PendingIntent openIntent = null;
			PendingIntent shareIntent = null;
			if(topAppPackage != null && topAppPackage.length() > 0)
			{
				// getLaunchIntentForPackage returns null for a package with no launcher entry; in
				// that case no launch action is built.
				Intent intent1 = context.getPackageManager().getLaunchIntentForPackage(topAppPackage);				
				if(intent1 != null)
				{ 
				  if(intent1.resolveActivity(context.getPackageManager()) != null)
				  {
		            // All three PendingIntents share request code 0; the system tells them apart
		            // by their intents.
		            openIntent = PendingIntent.getActivity(context, 0, intent1,PendingIntent.FLAG_CANCEL_CURRENT);
				  }
				}

				// The share text names the app and links to its store page and to the tracker's
				// own store page.
				StringBuilder sb = new StringBuilder("");
				sb.append(topAppName).append(" App(")
                  .append("https://play.google.com/store/apps/details?id=")
                  .append(topAppPackage).append(") is most used app today on my device.")
                  .append("\nPowered By App Usage Tracker ")
                  .append("https://play.google.com/store/apps/details?id=")
                  .append("com.example.usagetracker");
				Log.d("AppUsageTracking", "AppUsageNotificationWakeUp: Share message: " + sb.toString());
				intent1 = AppUsageUtils.createShareIntent(context, sb.toString(), topAppPackage);
				// The share intent is wrapped in a chooser and exposed as the Share action only
				// when some activity can handle it.
				if(intent1.resolveActivity(context.getPackageManager()) != null)
				{
					intent1 = Intent.createChooser(intent1,"Share Usage Info");
		            shareIntent = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_CANCEL_CURRENT);
				}
			}

			// Build Notification, setting the intents that will need to be called for each button press
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
					.setContentTitle("App Usage Tracker").setContentText(message)
					.setContentIntent(contentIntent).setSmallIcon(R.drawable.app)
					.setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
			// Actions are added only when a top app was found, and each one only if its
			// PendingIntent was built.
			if(topAppName != null)
			{
				if(openIntent != null)
			  	{
                  builder.addAction(R.drawable.ic_action_upload, "Launch App",openIntent);				
			  	}			
			    if(shareIntent != null)
			    {
			      builder.addAction(R.drawable.ic_action_share, "Share",shareIntent);
			    }
			}    


			Notification noti = builder.build();

			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// A string resource id serves as a constant notification id, so a new broadcast
			// replaces the old notification. The list activity's onResume clears it with
			// cancelAll.
			nm.notify(R.string.local_service_label, noti);
		}
		
	}

}
