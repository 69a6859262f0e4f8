/*
 * Keeps a process-wide set of do-not-track package names, loaded lazily from the provider on the
 * first request and then edited in memory. Loading, adding and removing are synchronized on the
 * class.
 */
package com.priviren.AppUsageTracking;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class DoNotTrackRegistry {

	static Set doNotTrackPackages;
	private DoNotTrackRegistry() {
		//Private constructor
	}

	public static Set getDoNotTrackPackages(Context context) {
		synchronized (DoNotTrackRegistry.class) {
			if(doNotTrackPackages == null) {
				// Only app_pkg is read; the set drops duplicate names, and an empty cursor leaves
				// an empty set.
				Cursor doNotTrackCursor = context.getContentResolver().query(AppUsageProviderContract.doNotTrackAppsAllUri, new String[] {"_id", "app_pkg"}, null, null, null);
				doNotTrackCursor.moveToFirst();
				Set packages = new HashSet(doNotTrackCursor.getCount());
				if(doNotTrackCursor.getCount() > 0) {
					do {
						String doNotTrackPackage = doNotTrackCursor.getString(doNotTrackCursor.getColumnIndex("app_pkg"));
						Log.i("AppUsageTracking", "Found and added Do Not track app to the list: "+doNotTrackPackage);
						packages.add(doNotTrackPackage);
					}while(doNotTrackCursor.moveToNext());
				}
				doNotTrackCursor.close();
				// Assigned once the cursor is closed; later calls return this set without querying
				// again, even if the provider's rows change.
				doNotTrackPackages = packages;
			}
		}
		return doNotTrackPackages;
	}
	
	/**
	 * Works on the set loaded by getDoNotTrackPackages, which is null until that has run. Null or
	 * empty names are ignored, here and in removeDoNotTrackPackage.
	 */
	public static void addDoNotTrackPackage(String packageName) {
		if(!TextUtils.isEmpty(packageName)) {
			Log.i("AppUsageTracking", "Added Do Not track app: "+packageName);
			synchronized(DoNotTrackRegistry.class) {
				doNotTrackPackages.add(packageName);
			}
		}
	}
	
	public static void removeDoNotTrackPackage(String packageName) {
		if(!TextUtils.isEmpty(packageName)) {
			Log.i("AppUsageTracking", "Removed Do Not track app: "+packageName);
			synchronized(DoNotTrackRegistry.class) {
				doNotTrackPackages.remove(packageName);
			}
		}
	}
}
