package com.priviren.AppUsageTracking;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Set;

/**
 * DatabaseHelper is meant to help with database creation and upgrading
 */
final class AppUsageDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Renaming this file makes the app start with a new, empty database.
     */
    private static final String DATABASE_NAME = "App_activity.db";

    /*
    Whenever the schema changes, increase DATABASE_VERSION and add the
    matching upgrade instructions to onUpgrade() below.
    */
    private static final int DATABASE_VERSION = 10;

    AppUsageDatabaseHelper(Context context) {
        // When the stored version is lower than DATABASE_VERSION, opening the database calls
        // onUpgrade() with both numbers.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Set before any database is opened, because onCreate() and onUpgrade() read this static
        // context to schedule the notification and look up home packages.
        AppUsageContentProvider.appContext = context;
    }

    //Whenever the schema changes, just update the onCreate() with the required Table name
    //and query
    @Override
    public final void onCreate(SQLiteDatabase db) {
        String createQuery;
        //
        // query for creating table to store usage data
        //
        createQuery = "Create table IF NOT EXISTS AppUsage"
                + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "app_pkg TEXT, "
                + "app TEXT, "
                + "date_time NUMBER, "
                + "duration NUMBER);";
        db.execSQL(createQuery);
        Log.d("AppUsageTracking","Created Table AppUsage using query: "+createQuery);

        // Runs on first creation and again whenever the fallback branch in onUpgrade() rebuilds
        // everything.
        AppUsageUtils.scheduleNotification(AppUsageContentProvider.appContext);

        //
        // query for creating table to store list of packages
        // which should not be tracked for AppUsage
        //
        createQuery = "Create table IF NOT EXISTS DoNotTrackApps"
                + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "app_pkg TEXT,"
                + "app TEXT "
                + ");";
        db.execSQL(createQuery);
        Log.d("AppUsageTracking","Created Table DoNotTrackApps using query: "+createQuery);

        //
        // query for creating table to store list of packages
        // which should be kept on track
        //
        createQuery = "Create table IF NOT EXISTS KeepOnTrackApps"
                + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "app_pkg TEXT,"
                + "app TEXT "
                + ");";
        db.execSQL(createQuery);
        Log.d("AppUsageTracking","Created Table KeepOnTrackApps using query: "+createQuery);
    }

    //Whenever the schema changes, we mostly need to change just below function to implement
    //upgrade instructions, so that the user does not lose the data
    //For implementing upgrade instructions, fill logic in below if statements for
    //both versions.
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("AppUsageTracking",
                "Upgrading database from version " + oldVersion + " to " + newVersion);

        String upgradeQuery;
        // Looked up before branching even though only the version 5 and 6 branches use the result.
        Set<String> homePackages = AppUsageUtils.getHomePackages(AppUsageContentProvider.appContext);

       // Only one branch runs for each upgrade, and the steps of earlier versions are not applied
       // first. The first matching condition wins, and pairs that match no branch reach the final
       // else, which drops every table.
       if(newVersion ==2
                && oldVersion == 1) {
            //renaming the name of app in db
            upgradeQuery = "update AppUsage set app='App Usage Tracker' where app='App Usage Tracking'";
            Log.w("AppUsageTracking","Executing query: "+upgradeQuery);
            db.execSQL(upgradeQuery);
            return;

        }
       else if(newVersion ==3
                && oldVersion == 1) {
            //renaming the name of app in db
            upgradeQuery = "update AppUsage set app='App Usage Tracker' where app='App Usage Tracking'";
            Log.w("AppUsageTracking","Executing query: "+upgradeQuery);
            db.execSQL(upgradeQuery);

            //removing data related to home launcher in db
            upgradeQuery = "delete from AppUsage where app_pkg='com.android.launcher'";
            Log.w("AppUsageTracking","Executing query: "+upgradeQuery);
            db.execSQL(upgradeQuery);
            return;
        }
        else if(newVersion ==3
                && oldVersion == 2) {
            //removing data related to home launcher in db
            upgradeQuery = "delete from AppUsage where app_pkg='com.android.launcher'";
            Log.w("AppUsageTracking","Executing query: "+upgradeQuery);
            db.execSQL(upgradeQuery);
            return;

        }
        else if(newVersion ==5) {
            //renaming the name of app in db
            upgradeQuery = "update AppUsage set app='App Usage Tracker' where app='App Usage Tracking'";
            Log.w("AppUsageTracking","Executing query: "+upgradeQuery);
            db.execSQL(upgradeQuery);

            //removing data related to home launcher from db
            for(String pkg: homePackages) {
                upgradeQuery = "delete from AppUsage where app_pkg='" + pkg + "'";
                Log.w("AppUsageTracking", "Executing query: " + upgradeQuery);
                // The package name is bound as an argument. The quoted string built above is used
                // only for the log line.
                db.execSQL("delete from AppUsage where app_pkg=?", new Object[]{pkg});
            }
            return;
        }
        else if(newVersion ==6) {

            //removing data related to home launcher from db
            for(String pkg: homePackages) {
                upgradeQuery = "delete from AppUsage where app_pkg='" + pkg + "'";
                Log.w("AppUsageTracking", "Executing query: " + upgradeQuery);
                db.execSQL("delete from AppUsage where app_pkg=?", new Object[]{pkg});
            }

            // Also removes usage rows whose app_pkg is an empty string.
            upgradeQuery = "delete from AppUsage where app_pkg=''";
            Log.w("AppUsageTracking","Executing query: "+upgradeQuery);
            db.execSQL(upgradeQuery);

            return;

        }
        else if(newVersion == 7) {
            AppUsageContentProvider.createAppUsageSettingsTable(db);
            return;

        }
        else if(newVersion ==9 || newVersion == 8){
            // The version 7 branch already creates the settings table, so only other old versions
            // create it here.
            if(oldVersion!=7){
                AppUsageContentProvider.createAppUsageSettingsTable(db);
            }

            //clear all data from table DoNotTrackApps
            upgradeQuery = "DROP TABLE IF EXISTS DoNotTrackApps";
            // Dropping and recreating the table deletes every stored package, not just stale ones.
            db.execSQL(upgradeQuery);

            //Create new table DoNotTrackApps
            upgradeQuery = "Create table IF NOT EXISTS DoNotTrackApps"
                    + "("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "app_pkg TEXT,"
                    + "app TEXT "
                    + ");";
            db.execSQL(upgradeQuery);
            Log.d("AppUsageTracking","Created Table DoNotTrackApps using query: "+upgradeQuery);

            upgradeQuery = "DROP TABLE IF EXISTS AppUsageSettings";
            Log.d("AppUsageTracking","Trying to drop Table AppUsageSettings using query: "+upgradeQuery);
            db.execSQL(upgradeQuery);

        }
        else if(newVersion==10){

            //clear all data from table KeepOnTrackApps
            upgradeQuery = "DROP TABLE IF EXISTS KeepOnTrackApps";
            db.execSQL(upgradeQuery);

            //Create new table KeepOnTrackApps
            upgradeQuery = "Create table IF NOT EXISTS KeepOnTrackApps"
                    + "("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "app_pkg TEXT,"
                    + "app TEXT "
                    + ");";
            db.execSQL(upgradeQuery);

        }
        else{

            // Any version pair not handled above ends here. All usage history and app lists are
            // lost, and then rebuilt empty.
            Log.w("AppUsageTracking", "Destroying all old data...");

            db.execSQL("DROP TABLE IF EXISTS AppUsage");
            db.execSQL("DROP TABLE IF EXISTS AppUsageSettings");
            db.execSQL("DROP TABLE IF EXISTS DoNotTrackApps");
            db.execSQL("DROP TABLE IF EXISTS KeepOnTrackApps");
            // The tables were just dropped, so onCreate() builds them fresh and schedules the
            // notification again.
            onCreate(db);
        }
    }
}
