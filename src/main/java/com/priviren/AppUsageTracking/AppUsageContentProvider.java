/*
 * Serves the usage database through a content provider. A UriMatcher turns each path under one
 * authority into an integer code, and query, insert, update, delete and getType switch on that
 * code to pick a table and the SQL to run. Writes reach three tables: AppUsage, DoNotTrackApps and
 * KeepOnTrackApps. Reads add grouped totals, per-app histories and time-window filters built as
 * raw SQL, with time bounds parsed to long before they are concatenated. Every read cursor is
 * registered for change notification on its URI. Update and delete notify on the request URI, and
 * a successful insert notifies on the new row's URI. The static helpers
 * createAppUsageSettingsTable and migrateSettings work on a database passed in, and
 * migrateSettings needs appContext set first.
 */
package com.priviren.AppUsageTracking;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;

public class AppUsageContentProvider extends ContentProvider {

	// used for the UriMacher
    private static final int DelAllUsage = 1;
    private static final int GETALLUsageGroupByApp = 2;
    private static final int GETALLUsageGroupByAppCustom = 3;
    private static final int GETALLUsageGroupByAppCustomDuration = 4;
    private static final int GETALLUsageDetailedForApp = 5;
    private static final int GETALLUsageDetailedForAppCustomDuration = 6;
   private static final int GETSETTINGS = 7;
    private static final int GETSETTINGSCOUNT = 8;
    private static final int DELCUSTOM = 9;
    
    private static final int GETALLUsageDetailedForAppCustomDurationAll = 10;
    private static final int GETALLUsageDetailedForAppAll = 11;
    
    private static final int DONOTTRACKAPPS = 12;
    private static final int DONOTTRACKAPPSALL = 13;
    private static final int GETALLNOTUSEDApps = 14;
    private static final int GETALLNOTUSEDAppsCustomDuration = 15;
    private static final int KEEPONTRACKAPPS = 16;
    private static final int KEEPONTRACKAPPSALL = 17;
    
    private static final int GETALLUsageDetailedOverAll = 18;
    private static final int GETALLUsageDetailedOverAllCustomDuration = 19;

	/**
	 * Maps each path under the single authority to one of the codes above. An unlisted path gives
	 * UriMatcher.NO_MATCH, which every switch in this class sends to its default branch.
	 */
	private static final UriMatcher uriMatcher;
	static{
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Code 1 is the plain AppUsage path. Whatever its name, it serves query, insert, update,
		// delete and getType.
		uriMatcher.addURI("com.example.appusageprovider", "AppUsage", DelAllUsage);
		uriMatcher.addURI("com.example.appusageprovider", "AppUsageGroupBy", GETALLUsageGroupByApp);
		uriMatcher.addURI("com.example.appusageprovider", "AppUsageGroupByCustom", GETALLUsageGroupByAppCustom);
		uriMatcher.addURI("com.example.appusageprovider", "AppUsageGroupByForCustomDuration", GETALLUsageGroupByAppCustomDuration);
		uriMatcher.addURI("com.example.appusageprovider", "AppUsageDetailed", GETALLUsageDetailedForApp);
		uriMatcher.addURI("com.example.appusageprovider", "AppUsageDetailedCustom", GETALLUsageDetailedForAppCustomDuration);
		uriMatcher.addURI("com.example.appusageprovider", "AppUsageSettings", GETSETTINGS);
		uriMatcher.addURI("com.example.appusageprovider", "AppUsageSettingsCount", GETSETTINGSCOUNT);
		uriMatcher.addURI("com.example.appusageprovider", "AppUsageDeleteCustom", DELCUSTOM);
		uriMatcher.addURI("com.example.appusageprovider", "AppUsageDetailedCustomAll", GETALLUsageDetailedForAppCustomDurationAll);
		uriMatcher.addURI("com.example.appusageprovider", "AppUsageDetailedAll", GETALLUsageDetailedForAppAll);
		uriMatcher.addURI("com.example.appusageprovider", "DoNotTrackApps", DONOTTRACKAPPS);
		uriMatcher.addURI("com.example.appusageprovider", "DoNotTrackAppsAll", DONOTTRACKAPPSALL);
		uriMatcher.addURI("com.example.appusageprovider", "AppUsageNotUsedCustom", GETALLNOTUSEDApps);
		uriMatcher.addURI("com.example.appusageprovider", "AppUsageNotUsedCustomDuration", GETALLNOTUSEDAppsCustomDuration);
		uriMatcher.addURI("com.example.appusageprovider", "KeepOnTrackApps", KEEPONTRACKAPPS);
		uriMatcher.addURI("com.example.appusageprovider", "KeepOnTrackAppsAll", KEEPONTRACKAPPSALL);
		uriMatcher.addURI("com.example.appusageprovider", "AppUsageOverall", GETALLUsageDetailedOverAll);
		uriMatcher.addURI("com.example.appusageprovider", "AppUsageOverallCustom", GETALLUsageDetailedOverAllCustomDuration);
	}
	
	// Database Helper
	private AppUsageDatabaseHelper dbHelper;
	
	// Projection Map
	private static HashMap projectionMap;
	
	static{
		// Each allowed column maps to itself. Through setProjectionMap this limits which columns
		// codes 1 and 2 can request, and a null projection there selects these five.
		projectionMap = new HashMap();
		projectionMap.put("_id", "_id");
		projectionMap.put("app_pkg", "app_pkg");
		projectionMap.put("app", "app");
		projectionMap.put("date_time", "date_time");
		projectionMap.put("duration", "duration");
	}
	
	/**
	 * Read only by migrateSettings to reach the default shared preferences, so it must be set
	 * before that method runs.
	 */
	static Context appContext;

	// Creates the settings table, if missing, for migrateSettings and the settings queries
	static void createAppUsageSettingsTable(SQLiteDatabase db) {
		String createQuery = "Create table IF NOT EXISTS AppUsageSettings"
				+ "("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "action TEXT, "
				+ "value TEXT);";
		// IF NOT EXISTS makes repeat calls harmless when the table is already there.
		db.execSQL(createQuery);
		Log.d("AppUsageTracking","Created Table AppUsageSettings using query: "+createQuery);
	}

	// Moves the values of the old settings table into the shared preferences and drops the table
	static void migrateSettings(SQLiteDatabase db) {
		String[] columns = {"_id", "action", "value"};
		Cursor cursor;
		// If the table is absent, the query throws, the method returns early and nothing is
		// dropped. This is also what later calls hit after a successful migration has dropped the
		// table.
		try{
			cursor = db.query("AppUsageSettings", columns, null, null, null, null, null);
		}catch(Exception e){
			Log.w("AppUsageTracking","AppUsageContentProvider: Seems settings table is not there..");
			return;
		}
		Log.i("AppUsageTracking","AppUsageContentProvider: Received settings count: "+cursor.getCount());
		// An empty table skips all preference writes but still reaches the close and drop at the
		// end.
		if(cursor.getCount() > 0){
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
			// On this path the cursor is closed and the table is left in place, since the return
			// comes before the drop.
			if(sharedPreferences == null){
				Log.w("AppUsageTracking","AppUsageContentProvider: Something's terribly wrong with persisting the preferences. Can't proceed with that!");
				cursor.close();
				return;
			}
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// With a null editor, nothing is written, yet the table is still dropped below.
			if(editor != null){
				if(cursor.moveToFirst()){
					do{
						// Indexes 1 and 2 follow the order of the columns array: action, then
						// value.
						String action = cursor.getString(1);
						String value = cursor.getString(2);
						Log.i("AppUsageTracking","AppUsageContentProvider: Migrating data for key: "+action+" received value: "+value);
						if(action != null && action.equalsIgnoreCase("tracking_started") && value != null){
							// Any text other than "false", compared without case, counts as
							// started. For example, "yes" stores true.
							boolean trackingStarted = !value.equalsIgnoreCase("false");
							Log.i("AppUsageTracking","AppUsageContentProvider: New value to be stored: "+trackingStarted);
							editor.putBoolean(SettingsActivityNew.PREF_TRACKING, trackingStarted);
						}else if(action != null && action.equalsIgnoreCase("send_email_id") && value != null && value.length() > 0){
							editor.putString(SettingsActivityNew.PREF_EMAIL_ID, value);
						}else if(action != null && action.equalsIgnoreCase("pref_sensitivity") && value != null && value.length() > 0){
							// The second test is true for every value that is not "High - Fine
							// Tracking". So only that exact label, ignoring case, stores "3"; "Low
							// - Coarse Tracking" stores "1", and any other text, such as "Medium",
							// stores "2".
							if(value.equalsIgnoreCase("Low - Coarse Tracking")){
								Log.i("AppUsageTracking","AppUsageContentProvider: New value to be stored: 1");
								editor.putString(SettingsActivityNew.PREF_SENSITIVITY, "1");
							}else if(value.equalsIgnoreCase("Mid - Moderate Tracking") || !value.equalsIgnoreCase("High - Fine Tracking")){
								Log.i("AppUsageTracking","AppUsageContentProvider: New value to be stored: 2");
								editor.putString(SettingsActivityNew.PREF_SENSITIVITY, "2");
							}else{
								Log.i("AppUsageTracking","AppUsageContentProvider: New value to be stored: 3");
								editor.putString(SettingsActivityNew.PREF_SENSITIVITY, "3");
							}
						}else if(action != null && action.equalsIgnoreCase("delete") && value != null && value.length() > 0){
							// Old retention labels become strings of day counts. "Clear All Data"
							// becomes "0" and "Never delete usage data" becomes "-1".
							if(value.equalsIgnoreCase("Clear All Data")){
								Log.i("AppUsageTracking","AppUsageContentProvider: New value to be stored: 0");
								editor.putString(SettingsActivityNew.PREF_RETENTION, "0");
							}else if(value.equalsIgnoreCase("More than 7 Days")){
								Log.i("AppUsageTracking","AppUsageContentProvider: New value to be stored: 7");
								editor.putString(SettingsActivityNew.PREF_RETENTION, "7");
							}else if(value.equalsIgnoreCase("More than 30 Days")){
								Log.i("AppUsageTracking","AppUsageContentProvider: New value to be stored: 30");
								editor.putString(SettingsActivityNew.PREF_RETENTION, "30");
							}else if(value.equalsIgnoreCase("More than 60 Days")){
								Log.i("AppUsageTracking","AppUsageContentProvider: New value to be stored: 90");
								editor.putString(SettingsActivityNew.PREF_RETENTION, "90");
							}else if(value.equalsIgnoreCase("More than 6 Months")){
								Log.i("AppUsageTracking","AppUsageContentProvider: New value to be stored: 182");
								editor.putString(SettingsActivityNew.PREF_RETENTION, "182");
							}else if(value.equalsIgnoreCase("More than 1 Year")){
								Log.i("AppUsageTracking","AppUsageContentProvider: New value to be stored: 365");
								editor.putString(SettingsActivityNew.PREF_RETENTION, "365");
							}else if(value.equalsIgnoreCase("Never delete usage data")){
								Log.i("AppUsageTracking","AppUsageContentProvider: New value to be stored: -1");
								editor.putString(SettingsActivityNew.PREF_RETENTION, "-1");
							}else{
								// any other value is stored as 182
								Log.i("AppUsageTracking","AppUsageContentProvider: New value to be stored: 365");
								editor.putString(SettingsActivityNew.PREF_RETENTION, "182");
							}
						}
					}while(cursor.moveToNext());
					// Written after the loop whenever at least one row was read, whatever those
					// rows held. So every migration with data turns on daily notifications at
					// 21:00.
					Log.i("AppUsageTracking","AppUsageContentProvider: Enabling daily notifications");
					editor.putBoolean(SettingsActivityNew.PREF_NOTIFICATION, true);
					Log.i("AppUsageTracking","AppUsageContentProvider: Setting notification time as 21:00");
					editor.putString(SettingsActivityNew.PREF_NOTIFICATION_TIME, "21:00");
				}
				// commit writes synchronously, so the migrated values are stored before
				// applySettings is called with the same context.
				editor.commit();
				AppUsageUtils.applySettings(appContext);
			}
		}else{
			Log.i("AppUsageTracking","AppUsageContentProvider: No settings present...");
		}
		cursor.close();
		Log.d("AppUsageTracking","Trying to drop Table AppUsageSettings using query: "+"DROP TABLE IF EXISTS AppUsageSettings");
		// Reached after both the empty and non-empty paths, so a completed migration runs only
		// once.
		db.execSQL("DROP TABLE IF EXISTS AppUsageSettings");
	}
	
	/**
	 * Deletes from the table chosen by the URI code, and only codes 1, 12 and 16 are accepted. The
	 * where clause and arguments pass straight to SQLiteDatabase.delete, so a null where removes
	 * every row of that table.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int dbRows = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case DelAllUsage:
			// A failed delete is logged and leaves dbRows at 0, and the change notification below
			// still fires.
			try{
				dbRows = db.delete("AppUsage", where,
					whereArgs);
				Log.d("AppUsageTracking","Deleting from AppUsage where:"+where+" whereArgs:"+Arrays.toString(whereArgs)+". Total Rows Deleted:"+dbRows);
			}catch(Exception e){
				Log.e("AppUsageTracking","Some problem occured while deleting old data!!!",e);
			}
			break;
		case DONOTTRACKAPPS:
			try{
				dbRows = db.delete("DoNotTrackApps", where,
					whereArgs);
				Log.d("AppUsageTracking","Deleting from DoNotTrackApps where:"+where+" whereArgs:"+Arrays.toString(whereArgs)+". Total Rows Deleted:"+dbRows);
			}catch(Exception e){
				Log.e("AppUsageTracking","Some problem occured while deleting Do Not Track data!!!",e);
			}
			break;
		case KEEPONTRACKAPPS:
			try{
				dbRows = db.delete("KeepOnTrackApps", where,
					whereArgs);
				Log.d("AppUsageTracking","Deleting from KeepOnTrackApps where:"+where+" whereArgs:"+Arrays.toString(whereArgs)+". Total Rows Deleted:"+dbRows);
			}catch(Exception e){
				Log.e("AppUsageTracking","Some problem occured while deleting Keep on Track data!!!",e);
			}
			break;
		default:
			// Unknown paths throw before any notification is sent.
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return dbRows;
	}

	/**
	 * Only code 1 has a MIME type. Every other path throws, including the read-only paths that
	 * query accepts.
	 */
	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case DelAllUsage:
			return "vnd.android.cursor.dir/vnd.example.appusage";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Inserts into the table picked by code 1, 12 or 16 and returns the new row's URI. For
	 * example, row 42 in AppUsage gives AppUsageProviderContract.usageUri with 42 appended.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (values == null)
			throw new IllegalArgumentException("ContentValue is null....");

		// The copy goes to the database, so the caller's ContentValues object is never passed to
		// it.
		ContentValues v = new ContentValues(values);
		long rowID;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Uri resultUri = null;
		switch (uriMatcher.match(uri)) {
		case DelAllUsage:
			rowID = db.insert("AppUsage", null, v);
			// SQLiteDatabase.insert returns -1 on failure. In that case the request URI is
			// returned unchanged and no notification is sent.
			if(rowID <= 0 ) return uri;
			resultUri = ContentUris.withAppendedId(
					AppUsageProviderContract.usageUri, rowID);
			break;
		case DONOTTRACKAPPS:
			rowID = db.insert("DoNotTrackApps", null, v);
			if(rowID <= 0 ) return uri;
			resultUri = ContentUris.withAppendedId(
					AppUsageProviderContract.doNotTrackAppsUri, rowID);
			break;
		case KEEPONTRACKAPPS:
			rowID = db.insert("KeepOnTrackApps", null, v);
			if(rowID <= 0 ) return uri;
			resultUri = ContentUris.withAppendedId(
					AppUsageProviderContract.keepOnTrackAppsUri, rowID);
			break;
		default:
			// Unmatched paths throw SQLException here, while the other methods throw
			// IllegalArgumentException.
			throw new SQLException("Failed to insert row into " + uri);
		}
		 getContext().getContentResolver().notifyChange(resultUri, null);
		return resultUri;
	}

	/**
	 * The helper is only constructed here and never opened. A constructor result is never null, so
	 * this returns true.
	 */
	@Override
	public boolean onCreate() {
		dbHelper = new AppUsageDatabaseHelper(getContext());
		return dbHelper==null ? false : true;
	}

	/**
	 * Returns a cursor for the path's code. Codes 1 and 2 go through the query builder with the
	 * caller's projection, selection and sort. Every other case builds raw SQL and ignores the
	 * projection and sortOrder. Codes 5 and 6 take the selection argument as a package name rather
	 * than a WHERE clause.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// the AppUsage table is used
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		queryBuilder.setTables("AppUsage");
		// The builder's table and projection map matter only to the first two cases. The raw-SQL
		// cases name their own tables.
		queryBuilder.setProjectionMap(projectionMap);
		

		String query=null;
		Cursor c = null;
			// Switching on URI
			switch(uriMatcher.match(uri)){
			case DelAllUsage:	
				// Selection, arguments and sort order pass through unchanged, with no grouping.
				c = queryBuilder.query(db, projection, selection,selectionArgs, null, null, sortOrder);
				c.setNotificationUri(getContext()
						.getContentResolver(), uri);
				break;
			case 	GETALLUsageGroupByApp:
				// Groups by app with no aggregate unless the caller puts one in the projection, so
				// the other columns come from one row of each group.
				c = queryBuilder.query(db, projection, selection,selectionArgs, "app", null, sortOrder);
				c.setNotificationUri(getContext()
						.getContentResolver(), uri);
				break;
			case 	GETALLUsageGroupByAppCustom:
				// Total duration per app, largest first, over all recorded rows. Selection and
				// arguments are ignored.
				query = "Select _id,app_pkg,app,sum(duration) as duration"+
    					" from AppUsage"+
    					" Group By app"+
    					" Order BY duration DESC";
				Log.d("AppUsageTracking","Executing query: "+query);
				c = db.rawQuery(query,null);
				c.setNotificationUri(getContext()
						.getContentResolver(), uri);
				break;
			case 	GETALLUsageGroupByAppCustomDuration:		
				long queryFromMillis=0;
				long queryToMillis=0;
				
				Log.i("AppUsageTracking","Custom queryFromMillis:"+selectionArgs[0]);
				
				// Both bounds are parsed to long before concatenation, so non-numeric text throws
				// NumberFormatException and only numbers reach the SQL.
				if(selectionArgs!=null && selectionArgs.length>1){
						queryFromMillis=Long.parseLong(selectionArgs[0]);
						queryToMillis=Long.parseLong(selectionArgs[1]);
						// Keeps sessions whose end time, date_time + duration, lies between from
						// and to inclusive. A session that started before from counts only its
						// part after from. With from=1000, a row at 900 lasting 300 ends at 1200
						// and adds 900+300-1000=200, while a row at 1100 lasting 50 adds 50. The
						// end is not clipped at to.
						query = "Select _id,app_pkg,app,sum(case(date_time <  "+queryFromMillis+
								") WHEN 1 THEN (date_time"+
								"+duration"+"-"+queryFromMillis+
								") ELSE duration"+ " END) as  duration"+
								", (date_time + duration) as new_duration"+
								" from AppUsage"+
								" Where  new_duration between "+queryFromMillis+
								" AND "+queryToMillis+
								" Group By app"+
								" Order BY duration"+
								" DESC";
				}else{
					if(selectionArgs!=null && selectionArgs.length==1){
						queryFromMillis=Long.parseLong(selectionArgs[0]);
						// With only a from bound, the same clipping applies to every session that
						// ends after from.
						query = "Select _id,app_pkg,app,sum(case(date_time <  "+queryFromMillis+
								") WHEN 1 THEN (date_time"+
								"+duration"+"-"+queryFromMillis+
								") ELSE duration"+ " END) as duration"+
								", (date_time + duration) as new_duration"+
								" from AppUsage"+
								" Where   new_duration > "+queryFromMillis+
								" Group By app"+
								" Order BY duration"+
								" DESC";
					}
				}
				Log.d("AppUsageTracking","Executing query: "+query);
				c = db.rawQuery(query,null);
				c.setNotificationUri(getContext()
						.getContentResolver(), uri);
				break;
			case 	GETALLUsageDetailedForApp:
				// The selection text is escaped with sqlEscapeString and compared to app_pkg. A
				// null selection becomes the text "null" through String.valueOf.
				query = "Select _id,date_time,duration"+
    					" from AppUsage"+
    					" Where app_pkg="+DatabaseUtils.sqlEscapeString(String.valueOf(selection))+
    					" Order BY date_time";
    			Log.d("AppUsageTracking","Executing query: "+query);
				c = db.rawQuery(query,null);
				c.setNotificationUri(getContext()
						.getContentResolver(), uri);
				break;
			case 	GETALLUsageDetailedForAppCustomDuration:	
				long queryFromMillisDetail=0;
				Log.i("AppUsageTracking","Detailed Custom queryFromMillis:"+selectionArgs[0]+" package:app_pkg");
				// Only a single argument builds this query. Sessions count if they end after from,
				// and their durations come back unclipped, next to the computed end time.
				if(selectionArgs!=null && selectionArgs.length==1){
						queryFromMillisDetail=Long.parseLong(selectionArgs[0]);

				query = "Select _id,date_time,duration, (date_time + duration) as new_duration"+
						" from AppUsage"+
						" Where new_duration > "+queryFromMillisDetail+
						" AND app_pkg="+DatabaseUtils.sqlEscapeString(String.valueOf(selection))+
						" Order BY date_time";
				}
				Log.d("AppUsageTracking","Executing query: "+query);
				c = db.rawQuery(query,null);
				c.setNotificationUri(getContext()
						.getContentResolver(), uri);
				break;
			case 	GETALLUsageDetailedForAppAll:
				// All sessions of all apps in time order, including package and app names.
				query = "Select _id,app_pkg,app,date_time,duration"+
    					" from AppUsage"+
    					" Order BY date_time";
    			Log.d("AppUsageTracking","Executing query: "+query);
				c = db.rawQuery(query,null);
				c.setNotificationUri(getContext()
						.getContentResolver(), uri);
				break;
				
			case  GETALLUsageDetailedForAppCustomDurationAll:
				long queryFromMillisDetailAll=0;
				Log.i("AppUsageTracking","Detailed Custom queryFromMillis:"+selectionArgs[0]);
				if(selectionArgs!=null && selectionArgs.length==1){
					queryFromMillisDetailAll=Long.parseLong(selectionArgs[0]);
						
					// Like the per-app custom query but across all apps, keeping sessions that end
					// after from.
					query = "Select _id,app_pkg,app,date_time,duration, (date_time + duration) as new_duration"+
								" from AppUsage"+
								" Where new_duration > "+queryFromMillisDetailAll+
								" Order BY date_time";
				}
				Log.d("AppUsageTracking","Executing query: "+query);
				c = db.rawQuery(query,null);
				c.setNotificationUri(getContext()
						.getContentResolver(), uri);
				break;
				
			case 	GETALLUsageDetailedOverAll:
				// Every session's time and duration in time order, without package or app columns.
				query = "Select _id,date_time,duration"+
    					" from AppUsage"+
    					" Order BY date_time";
    			Log.d("AppUsageTracking","Executing query: "+query);
				c = db.rawQuery(query,null);
				c.setNotificationUri(getContext()
						.getContentResolver(), uri);
				break;
			case 	GETALLUsageDetailedOverAllCustomDuration:	
				long queryFromMillisDetailOverall=0;
				
				if(selectionArgs!=null && selectionArgs.length==1){
						Log.i("AppUsageTracking","Overall Custom queryFromMillis:"+selectionArgs[0]);
						queryFromMillisDetailOverall=Long.parseLong(selectionArgs[0]);
						// The same overall list limited to sessions that end after the single from
						// bound.
						query = "Select _id,date_time,duration, (date_time + duration) as new_duration"+
								" from AppUsage"+
								" Where new_duration > "+queryFromMillisDetailOverall+
								" Order BY date_time";
				}
				Log.d("AppUsageTracking","Executing query: "+query);
				c = db.rawQuery(query,null);
				c.setNotificationUri(getContext()
						.getContentResolver(), uri);
				break;
				
			case DONOTTRACKAPPSALL:
				Log.i("AppUsageTracking","Getting Do Not track apps.");
				// Returns every column of DoNotTrackApps, ordered by app. The write-only code 12
				// is not handled in query.
				query = "select * from DoNotTrackApps Order BY app";
				Log.d("AppUsageTracking","Executing query: "+query);
				c = db.rawQuery(query,null);
				c.setNotificationUri(getContext()
						.getContentResolver(), uri);
				break;
			case GETALLNOTUSEDApps:
				// Distinct packages that have any recorded session at all.
				query = "Select distinct app_pkg from AppUsage";
				Log.d("AppUsageTracking","Executing query: "+query);
				c = db.rawQuery(query,null);
				c.setNotificationUri(getContext()
						.getContentResolver(), uri);	
				break;
			case GETALLNOTUSEDAppsCustomDuration:
				long queryFromMillisNotUsed;
				long queryToMillisNotUsed;
				Log.i("AppUsageTracking","Custom queryFromMillis:"+selectionArgs[0]);
				if(selectionArgs!=null && selectionArgs.length>1){
					queryFromMillisNotUsed=Long.parseLong(selectionArgs[0]);
					queryToMillisNotUsed=Long.parseLong(selectionArgs[1]);
					// Unlike code 4, this filters on session start time, date_time, inclusive of
					// both bounds.
					query = "Select distinct app_pkg from AppUsage"+" WHERE date_time BETWEEN "+" " +queryFromMillisNotUsed+" AND "+queryToMillisNotUsed;
				}else if(selectionArgs!=null && selectionArgs.length==1){
					queryFromMillisNotUsed=Long.parseLong(selectionArgs[0]);
					// With one argument, it keeps packages with a session starting strictly after
					// from.
					query = "Select distinct app_pkg from AppUsage"+" WHERE date_time > "+" " +queryFromMillisNotUsed;
				}					
				Log.d("AppUsageTracking","Executing query: "+query);
				c = db.rawQuery(query,null);
				c.setNotificationUri(getContext()
						.getContentResolver(), uri);	
				break;
			case GETSETTINGS:
				// Both settings cases read the AppUsageSettings table, which migrateSettings
				// drops. The action value comes from selectionArgs[0] and is escaped before
				// concatenation.
				query = "select * from AppUsageSettings where action="+DatabaseUtils.sqlEscapeString(String.valueOf(selectionArgs[0]));
				Log.d("AppUsageTracking","Executing query: "+query);
				c = db.rawQuery(query,null);
				c.setNotificationUri(getContext()
						.getContentResolver(), uri);	
				break;
			case GETSETTINGSCOUNT:
				// Returns one row whose row_count column holds the number of settings rows for
				// that action.
				query = "select count(*) as row_count from AppUsageSettings where action="+DatabaseUtils.sqlEscapeString(String.valueOf(selectionArgs[0]));
				Log.d("AppUsageTracking","Executing query: "+query);
				c = db.rawQuery(query,null);
				c.setNotificationUri(getContext()
						.getContentResolver(), uri);	
				break;
			case KEEPONTRACKAPPSALL:
				Log.i("AppUsageTracking","Getting Keep on track apps.");
				// Every column of KeepOnTrackApps, ordered by app.
				query = "select * from KeepOnTrackApps Order BY app";
				Log.d("AppUsageTracking","Executing query: "+query);
				c = db.rawQuery(query,null);
				c.setNotificationUri(getContext()
						.getContentResolver(), uri);
				break;
			// Paths registered only for writes, codes 12 and 16, land here along with unmatched
			// ones.
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return c;
	}

	/**
	 * Only code 1 is updatable. The values and where clause pass straight to
	 * SQLiteDatabase.update, and the request URI is notified even when no rows changed.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int dbRows = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case DelAllUsage:
			dbRows = db.update("AppUsage",
					values, where, whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return dbRows;
	}

}
