package com.priviren.AppUsageTracking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * This class provides the set of keep-on-track apps
 *
 */
public class KeepOnTrackApps {
	// Set to hold the keep on track applications
	static Set keepOnTrackApps = null;
	/**
	 * Private so the class is used only through its static methods.
	 */
	private KeepOnTrackApps() {		
	}
	
	/**
	 * Call to get the set of keep on track applications
	 * @param context
	 * @return The set of application packages which are marked as keep on track
	 */
	public static Set getKeepOnTrackApps(Context context)
	{
		// Loads the set from the provider once. Later calls return the cached set, which add and
		// remove keep in step.
		synchronized(KeepOnTrackApps.class)
		{
			if(keepOnTrackApps == null)
			{
				Cursor cursor = context.getContentResolver().query(AppUsageProviderContract.keepOnTrackAppsAllUri, new String[]{"_id", "app_pkg"}, null, null, null);
				// On an empty cursor this returns false, so the getCount check below decides
				// whether the loop runs.
				cursor.moveToFirst();
				String pkg = null;
				Set apps = new HashSet(cursor.getCount());
				if(cursor.getCount() > 0)
				{
					do
					{
						pkg = cursor.getString(cursor.getColumnIndex("app_pkg"));
						Log.i("AppUsageTracking", "Found and added Keep on track app to the list: " + pkg);
						apps.add(pkg);
					} while(cursor.moveToNext());
				} 
				cursor.close();
				keepOnTrackApps = apps;
			}
			return keepOnTrackApps;
		}
	}
	
	/**
	 * Remove the given apps package from keep on track
	 * @param pkg
	 */
	public static void removeKeepOnTrackApp(String pkg)
	{
		if(!TextUtils.isEmpty(pkg))
		{
			Log.i("AppUsageTracking", "Removed Keep on track app: " + pkg);
			synchronized(KeepOnTrackApps.class) {
				// Changes only the cached set, and getKeepOnTrackApps must have run first since
				// the set starts as null.
				keepOnTrackApps.remove(pkg);
			}
		}
	}

	public static boolean addKeepOnTrackApp(Context context, String pkg, String appName) {
		if(!TextUtils.isEmpty(pkg))
		{
			Log.i("AppUsageTracking", "Added Keep on track app: " + pkg);
			synchronized(KeepOnTrackApps.class) {
				// A package already in the set is not inserted again. True is returned only for a
				// new row.
				if(!keepOnTrackApps.contains(pkg))
				{
					ContentValues values = new ContentValues();
					values.put("app_pkg", pkg);
					values.put("app", appName);
					Uri uri = context.getContentResolver().insert(AppUsageProviderContract.keepOnTrackAppsUri, values);
					Log.d("AppUsageTracking", "AppUsageListFragment: Stored the keep on track app into DB:" + pkg + " Received URI:" + uri);
					keepOnTrackApps.add(pkg);
					return true;
				}
				return false;
			}
		}
		return false;
	}
}
