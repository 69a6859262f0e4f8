package com.priviren.AppUsageTracking;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Static helpers behind the usage screens and settings. getUsageCursor and getTopUsageCursor turn
 * a time-range label into a start time in epoch seconds and query the provider through
 * AppUsageProviderContract. They drop uninstalled or DoNotTrackRegistry packages and copy the
 * remaining rows into a MatrixCursor, using getFormattedDuration for labels. The only shared state
 * is wakeUpIntent: scheduleNotification creates it once per process, and cancelNotification does
 * nothing until that has happened. The remaining helpers build share intents, check device and
 * permission state, and list installed, home and system apps.
 */
public final class AppUsageUtils {

    /**
     * Created lazily by scheduleNotification and then reused; cancelNotification can only cancel
     * through this instance, so while it is null no alarm is cancelled.
     */
    private static PendingIntent wakeUpIntent = null;

    /**
     * Builds a chooser whose main intent targets the first activity found and whose other targets
     * become initial intents, each pinned to its own package with setPackage. The Facebook package
     * gets a store details link for uriString instead of shareText. Returns null if building
     * fails, including when no activity accepts text/plain, because removing index 0 from an empty
     * list throws and is caught.
     */
    public static Intent createShareIntent(Context ctx, String shareText, String uriString) {
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfo = null;
        Intent chooserIntent = null;
        try {
            // Queried with the untargeted ACTION_SEND intent, so every activity accepting
            // text/plain is listed once.
            resInfo = ctx.getPackageManager().queryIntentActivities(shareIntent, 0);
            for (ResolveInfo resolveInfo : resInfo) {
                String packageName = resolveInfo.activityInfo.packageName;
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Most used app on my device");
                if (TextUtils.equals(packageName, "com.facebook.katana")) {
                    intent.putExtra(Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/details?id=" + uriString);
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                }
                intent.setPackage(packageName);
                targetedShareIntents.add(intent);
            }
            // The first targeted intent becomes the chooser's own intent; the rest are shown
            // alongside it through EXTRA_INITIAL_INTENTS.
            Intent returned = targetedShareIntents.remove(0);
            chooserIntent = Intent.createChooser(returned, "Share Usage Info");
            chooserIntent
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
        } catch (Exception e) {
            Log.e("AppUsageTracking", "MiscUtils: Not able to create share intent..", e);
        }
        return chooserIntent;
    }

    /**
     * Maps the range label to a start time and queries detailed rows sorted by duration
     * descending. It copies a row into a new MatrixCursor only if its package is still installed
     * (skipped when show-deleted-apps is on) and not in Do Not Track. Kept rows get renumbered _id
     * values and a formatted duration label; null or "All" queries everything without arguments.
     */
    public static MatrixCursor getUsageCursor(String selectedTimeRange, Context ctx) {
        // Query content resolver
        int index = 0;
        MatrixCursor mc = null;

        // Holds epoch seconds, not milliseconds, despite the name; every range start below is
        // computed in seconds.
        long nowInMillis = System.currentTimeMillis() / 1000;
        Cursor newAllAppUsageCursor = null;
        String[] columnProjection = new String[] { "_id", "app_pkg", "app", "date_time", "duration", "raw_duration" };

        // An unrecognised label reaches the else branch with queryArgs still null, so the custom
        // URI is queried without a start time.
        if (selectedTimeRange == null || selectedTimeRange.equals("All")) {
            newAllAppUsageCursor = ctx.getContentResolver().query(
                            AppUsageProviderContract.usageDetailedAllUri, columnProjection, null, null,
                            "duration DESC");
        }
        else {
            Uri uri = AppUsageProviderContract.usageDetailedCustomAllUri;
            // Get duration of time for which you need to query records.
            long fromTimeInMillis = 0;
            String[] queryArgs = null;
            if (selectedTimeRange.equals("Last 60 Minutes")) {
                // Example: with now = 1,000,000 s the start is 996,400 s, exactly 3,600 s earlier.
                fromTimeInMillis = nowInMillis - 60 * 60;
                queryArgs = new String[] { String.valueOf(fromTimeInMillis) };
            }
            else if (selectedTimeRange.equals("Last 6 Hours")) {
                fromTimeInMillis = nowInMillis - 60 * 60 * 6;
                queryArgs = new String[] { String.valueOf(fromTimeInMillis) };
            }
            else if (selectedTimeRange.equals("Last 12 Hours")) {
                fromTimeInMillis = nowInMillis - 60 * 60 * 12;
                queryArgs = new String[] { String.valueOf(fromTimeInMillis) };
            }
            else if (selectedTimeRange.equals("Last 24 Hours")) {
                fromTimeInMillis = nowInMillis - 60 * 60 * 24;
                queryArgs = new String[] { String.valueOf(fromTimeInMillis) };
            }
            else if (selectedTimeRange.equals("Today")) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(System.currentTimeMillis()));
                int hour = calendar.get(Calendar.HOUR_OF_DAY); // 24 hour format.
                int minute = calendar.get(Calendar.MINUTE);
                int second = calendar.get(Calendar.SECOND);
                // Seconds elapsed since local midnight: at 14:30:15 this is 14*3600 + 30*60 + 15 =
                // 52,215, so the start lands on today's midnight.
                int totalTimeHitsForToday = hour * 3600 + minute * 60 + second;
                fromTimeInMillis = nowInMillis - totalTimeHitsForToday;
                queryArgs = new String[] { String.valueOf(fromTimeInMillis) };
            }
            else if (selectedTimeRange.equals("Last 7 Days")) {
                // 7 days is 604,800 seconds; the 15- and 30-day cases scale the same way.
                fromTimeInMillis = nowInMillis - 24 * 60 * 60 * 7;
                queryArgs = new String[] { String.valueOf(fromTimeInMillis) };
            }
            else if (selectedTimeRange.equals("Last 15 Days")) {
                fromTimeInMillis = nowInMillis - 24 * 60 * 60 * 15;
                queryArgs = new String[] { String.valueOf(fromTimeInMillis) };
            }
            else if (selectedTimeRange.equals("Last 30 Days")) {
                fromTimeInMillis = nowInMillis - 24 * 60 * 60 * 30;
                queryArgs = new String[] { String.valueOf(fromTimeInMillis) };
            }
            Log.d("AppUsageTracking", "System Millis:" + nowInMillis + " Query From Millis:"
                            + fromTimeInMillis);
            newAllAppUsageCursor = ctx.getContentResolver().query(uri, columnProjection, null,
                            queryArgs, "duration DESC");
        }

        Log.d("AppUsageTracking", "Executed Query to update List: Got rows:"
                        + newAllAppUsageCursor.getCount());
        // Uses the same column names as the query, so callers read either result the same way.
        mc = new MatrixCursor(columnProjection);

        if (newAllAppUsageCursor.moveToFirst()) {
            // Read once before the loop, so one setting applies to every row of this call.
            boolean showUninstalledApps = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
                            SettingsActivityNew.PREF_SHOW_DELETED_APP, false);

            PackageManager pmDeviceApps = ctx.getPackageManager();
            do {
                String appPkg = newAllAppUsageCursor.getString(newAllAppUsageCursor
                                .getColumnIndex("app_pkg"));
                String app = newAllAppUsageCursor.getString(newAllAppUsageCursor
                                .getColumnIndex("app"));
                Long dateTime = newAllAppUsageCursor.getLong(newAllAppUsageCursor
                                .getColumnIndex("date_time"));

                // Duration in seconds; getFormattedDuration turns it into the text stored in the
                // result's duration column.
                Integer duration = newAllAppUsageCursor.getInt(newAllAppUsageCursor
                                .getColumnIndex("duration"));
                Integer rawDuration = newAllAppUsageCursor.getInt(newAllAppUsageCursor
                                .getColumnIndex("duration"));

                boolean isInvalidAppPkg = false;
                if (!showUninstalledApps) {
                    // if deleted app then remove it.
                    try {
                        // Throws NameNotFoundException when the package is no longer installed;
                        // the returned info is not used.
                        pmDeviceApps.getApplicationInfo(appPkg, 0);
                    }
                    catch (PackageManager.NameNotFoundException e) {
                        isInvalidAppPkg = true;
                        Log.d("AppUsageTracking", "Package '" + appPkg + "' not found! Ignoring!");
                    }
                }

                boolean isExcludedApp = false;
                if (!isInvalidAppPkg) {
                    // Fetched for each row that passed the install check; a null set excludes
                    // nothing.
                    Set<String> excludedApps = DoNotTrackRegistry.getDoNotTrackPackages(ctx);
                    if (excludedApps != null && excludedApps.contains(appPkg)) {
                        isExcludedApp = true;
                        Log.d("AppUsageTracking", "Package '" + appPkg
                                        + "' is in Do Not Track! Ignoring!");
                    }
                }

                if (!isInvalidAppPkg && !isExcludedApp) {
                    String createLabel = getFormattedDuration(duration);
                    // index advances only for kept rows, so _id values stay contiguous from 0 even
                    // when rows are skipped.
                    mc.addRow(new Object[] { index++, appPkg, app, dateTime, createLabel, rawDuration });
                    Log.d("AppUsageTracking", appPkg + "  " + app + " " + dateTime + "  " + createLabel);
                }
            }
            while (newAllAppUsageCursor.moveToNext());
        }
        // The provider cursor can be closed because the MatrixCursor holds its own copies of the
        // values.
        newAllAppUsageCursor.close();
        return mc;
    }

    /**
     * Joins the upper-cased manufacturer and the model, e.g. manufacturer "acme" and model "X1"
     * give "ACME X1"; when the manufacturer is null only the model is returned.
     */
    @SuppressLint("DefaultLocale")
    public static String getDeviceName() {
        String deviceName = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String manufacturerCaps;
        if (manufacturer != null) {
            manufacturerCaps = manufacturer.toUpperCase(Locale.getDefault());
            deviceName = manufacturerCaps + " " + Build.MODEL;
        }
        return deviceName;
    }

    /**
     * Formats a second count as at most two units, choosing the largest unit that fits and
     * treating a month as 30 days. Examples: 90,061 s gives "1d 1h", 3,725 s gives "1h 2m", 125 s
     * gives "2m 5s" and 45 s gives "45s". The smaller unit is truncated, not rounded, so 86,500 s
     * gives "1d 0h"; a zero remainder omits it but leaves the trailing space.
     */
    public static String getFormattedDuration(Integer duration) {
        String durationLabel = "";
        if (duration >= 2592000) {
            // More than 1 month.
            durationLabel += duration / 2592000 + "mo ";
            // Holds the leftover seconds, not days; the division by 86,400 below converts them.
            Integer days = duration % 2592000;
            if (days != 0) {
                durationLabel += days / 86400 + "d";
            }
        }
        else if (duration >= 86400) {
            // More than 1 day.
            durationLabel += duration / 86400 + "d ";
            Integer hours = duration % 86400;
            if (hours != 0) {
                durationLabel += hours / 3600 + "h";
            }
        }
        else if (duration < 3600) {
            if (duration < 60) {
                durationLabel += duration + "s";
            }
            else {
                durationLabel += duration / 60 + "m ";
                Integer seconds = duration % 60;
                if (seconds != 0) {
                    durationLabel += seconds + "s";
                }
            }
        }
        else {
            // More than 1 Hour.
            durationLabel += duration / 3600 + "h ";
            Integer mins = duration % 3600;
            if (mins != 0) {
                durationLabel += mins / 60 + "m";
            }
        }
        return durationLabel;
    }

    /**
     * Rewrites a dotted name only when it ends in ".builder" or ".com", ignoring case. For
     * example, "my.app.builder" gives "App Builder" and "shop.widgets.com" gives "Widgets". Any
     * other string is returned unchanged, and null or empty input returns null.
     */
    @SuppressLint("DefaultLocale")
    public static String getAppName(String source) {
        String newAppName = null;
        if ((source == null || source.length() == 0)) {
            return newAppName;
        }
        String[] packageSplit = source.split("\\.");
        int len = packageSplit.length;
        if (source.toLowerCase(Locale.US).endsWith(".builder") || source.toLowerCase().endsWith(".com")) {
            if (len >= 2) {
                if (source.toLowerCase(Locale.US).endsWith(".builder")) {
                    // Names ending in ".builder" use their last two parts.
                    newAppName = capitalize(packageSplit[len - 1 - 1]) + " "
                            + capitalize(packageSplit[len - 1]);
                }
                else {
                    // Names ending in ".com" use the part before it.
                    newAppName = capitalize(packageSplit[len - 1 - 1]);
                }
            }
            else {
                newAppName = "";
            }
        }
        else {
            newAppName = source;
        }
        Log.d("AppUsageTracking", "LastApplicationName:" + source + " NewAppName:" + newAppName);
        return newAppName;
    }

    /**
     * Upper-cases the first character by replacing its first occurrence with replaceFirst. That
     * character is read as a regular expression, so if it cannot be used as one the exception is
     * caught and s is returned unchanged.
     */
    private static String capitalize(String s) {
        char first;
        char capital;
        first = s.charAt(0);
        capital = Character.toUpperCase(first);
        try {
            String modifiedStr = s.replaceFirst(Character.toString(first), Character.toString(capital));
            return modifiedStr;
        }
        catch (Exception e) {
            Log.e("AppUsageTracking", "MiscUtils: Some problem occured while doing initial caps!!!", e);
        }
        return s;
    }

    /**
     * Opens the chooser only if some activity resolves the plain-text send intent; otherwise a
     * toast is shown instead of starting an unresolvable activity.
     */
    public static void shareText(Context ctx, String output) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, output);
        sendIntent.setType("text/plain");
        ComponentName cn = sendIntent.resolveActivity(ctx.getPackageManager());
        if (cn != null) {
            ctx.startActivity(Intent.createChooser(sendIntent, "Share Usage Info"));
        }
        else {
            Toast.makeText(ctx, "No apps present to share!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears the view's drawable before inspecting it; any exception is logged at info level and
     * swallowed.
     */
    public static void recycleIcon(ImageView iv) {
        if (iv == null) return;

        try {
            Drawable d = iv.getDrawable();
            iv.setImageDrawable(null);
            if (d != null && d instanceof android.graphics.drawable.BitmapDrawable) {
                Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                if (!bmp.isRecycled()) {
                    Log.i("AppUsageTracking", "MiscUtils: Bitmap got recycled.");
                }
            }
            else {
                Log.i("AppUsageTracking", "MiscUtils: No drawable present, which can be recycled.");
            }
        }
        catch (Exception e) {
            Log.i("AppUsageTracking",
                            "MiscUtils: Following exception occured while recycling the icon Bitmap", e);
        }
    }

    /**
     * Sets a daily inexact repeating alarm that broadcasts to AppUsageNotificationWakeUp at the
     * stored HH:MM time, defaulting to 21:00. Nothing is scheduled when the notification
     * preference is off. The first trigger is today if that time is still ahead, otherwise
     * tomorrow, and any alarm set earlier through wakeUpIntent is cancelled first.
     */
    public static void scheduleNotification(Context ctx) {
        if (ctx == null) return;

        AlarmManager notificationManager;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);

        if (!sharedPref.getBoolean(SettingsActivityNew.PREF_NOTIFICATION, true)) {
            return;
        }

        Date now = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        // Each part must parse as an integer. A value without exactly one colon keeps 21:00, and
        // an out-of-range field falls back on its own, so "25:30" gives 21:30.
        String[] timeString = sharedPref.getString(SettingsActivityNew.PREF_NOTIFICATION_TIME, "21:00").split(":");
        int wakeUpHours = 21;
        int wakeUpMins = 0;
        if (timeString != null && timeString.length == 2) {
            int hour = Integer.parseInt(timeString[0]);
            wakeUpHours = (hour >= 0 && hour < 24) ? hour : wakeUpHours;
            int min = Integer.parseInt(timeString[1]);
            wakeUpMins = (min >= 0 && min < 60) ? min : wakeUpMins;
        }
        int hoursNowToday = calendar.get(Calendar.HOUR_OF_DAY);
        int minsNowToday = calendar.get(Calendar.MINUTE);

        // If the set time is less then check if needed to go for next day.
        if (hoursNowToday > wakeUpHours || (hoursNowToday == wakeUpHours && minsNowToday >= wakeUpMins)) {
            Log.i("AppUsageTracking", "Setting notification for next date as time is already passed for today.");
            calendar.add(Calendar.DATE, 1);
        }
        else {
            Log.i("AppUsageTracking", "Setting notification for same date as time is not already passed.");
        }
        calendar.set(Calendar.HOUR_OF_DAY, wakeUpHours);
        calendar.set(Calendar.MINUTE, wakeUpMins);
        calendar.set(Calendar.SECOND, 0);

        notificationManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        if (wakeUpIntent == null) {
            Intent intent = new Intent(ctx, AppUsageNotificationWakeUp.class);
            // FLAG_CANCEL_CURRENT replaces any matching earlier PendingIntent; the same request
            // code and target let cancel find it.
            wakeUpIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        cancelNotification(ctx, notificationManager);
        Log.i("AppUsageTracking", "Setting notification for time " + calendar.toString());
        // Type 0 is AlarmManager.RTC_WAKEUP, so the trigger is wall-clock time and wakes the
        // device; repeats are spaced about one day apart.
        notificationManager.setInexactRepeating(0, calendar.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY, wakeUpIntent);
        return;
    }

    /**
     * Accepts a null manager and looks one up; does nothing when wakeUpIntent has not yet been
     * created in this process.
     */
    public static void cancelNotification(Context ctx, AlarmManager notificationManager) {
        if (notificationManager == null) {
            notificationManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        }
        if (wakeUpIntent != null) {
            Log.i("AppUsageTracking", "Removing earlier notification if any...");
            notificationManager.cancel(wakeUpIntent);
        }
    }

    public static boolean isDeviceLocked(Context ctx) {
        KeyguardManager km = (KeyguardManager)ctx.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, that is, while the lock screen is up.
        return km.inKeyguardRestrictedInputMode();
    }

    /**
     * Returns a cursor with at most one row: the first grouped row, by duration descending, whose
     * package is not in Do Not Track. Its _id and duration are written as 0. Unlike getUsageCursor
     * it does not check that the package is installed, and selectedTimeRange must not be null.
     */
    public static MatrixCursor getTopUsageCursor(String selectedTimeRange, Context ctx) {
        Cursor cursor = null;
        // Query all items ordering them on duration column.
        String[] columnProjection = new String[] { "_id", "app_pkg", "app", "duration" };

        if (selectedTimeRange.equals("All")) {
            cursor = ctx.getContentResolver().query(
                            AppUsageProviderContract.usageGroupByCustomUri, columnProjection,
                            null, null, "duration DESC");
        }
        else {
            Uri uri = AppUsageProviderContract.usageGroupByCustomDurationUri;
            // Get duration of time for which you need to query records.
            long nowInMillis = System.currentTimeMillis() / 1000;
            long fromTimeInMillis = 0;
            String[] queryArgs = null;
            if (selectedTimeRange.equals("Last 60 Minutes")) {
                fromTimeInMillis = nowInMillis - 60 * 60;
                queryArgs = new String[] { String.valueOf(fromTimeInMillis) };
            }
            else if (selectedTimeRange.equals("Last 6 Hours")) {
                fromTimeInMillis = nowInMillis - 60 * 60 * 6;
                queryArgs = new String[] { String.valueOf(fromTimeInMillis) };
            }
            else if (selectedTimeRange.equals("Last 12 Hours")) {
                fromTimeInMillis = nowInMillis - 60 * 60 * 12;
                queryArgs = new String[] { String.valueOf(fromTimeInMillis) };
            }
            else if (selectedTimeRange.equals("Last 24 Hours")) {
                fromTimeInMillis = nowInMillis - 60 * 60 * 24;
                queryArgs = new String[] { String.valueOf(fromTimeInMillis) };
            }
            else if (selectedTimeRange.equals("Today")) {
                // Should track from midnight of today.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(System.currentTimeMillis()));
                int hour = calendar.get(Calendar.HOUR_OF_DAY); // 24 hour format.
                int minute = calendar.get(Calendar.MINUTE);
                int second = calendar.get(Calendar.SECOND);
                // Consider this as hits since midnight.
                int totalTimeHitsForToday = hour * 3600 + minute * 60 + second;
                // Same midnight calculation as in getUsageCursor: seconds since local midnight are
                // subtracted from now.
                fromTimeInMillis = nowInMillis - totalTimeHitsForToday;
                queryArgs = new String[] { String.valueOf(fromTimeInMillis) };
            }
            else if (selectedTimeRange.equals("Last 7 Days")) {
                fromTimeInMillis = nowInMillis - 24 * 60 * 60 * 7;
                queryArgs = new String[] { String.valueOf(fromTimeInMillis) };
            }
            else if (selectedTimeRange.equals("Last 15 Days")) {
                fromTimeInMillis = nowInMillis - 24 * 60 * 60 * 15;
                queryArgs = new String[] { String.valueOf(fromTimeInMillis) };
            }
            else if (selectedTimeRange.equals("Last 30 Days")) {
                fromTimeInMillis = nowInMillis - 24 * 60 * 60 * 30;
                queryArgs = new String[] { String.valueOf(fromTimeInMillis) };
            }
            Log.d("AppUsageTracking", "System Millis:" + nowInMillis + " Query From Millis:"
                            + fromTimeInMillis);
            cursor = ctx.getContentResolver().query(uri, columnProjection, null, queryArgs,
                            "duration DESC");
        }
        Log.d("AppUsageTracking", "Executed Query to update List: Got rows:" + cursor.getCount());
        MatrixCursor topAppCursor = new MatrixCursor(columnProjection);
        String appPkg = null;
        String app = null;
        // Must be non-null, since contains is called on it without a check; it is read once for
        // the whole loop.
        Set<String> excludedPkgs = DoNotTrackRegistry.getDoNotTrackPackages(ctx);
        if (cursor.moveToFirst()) {
            do {
                {
                    appPkg = cursor.getString(cursor.getColumnIndex("app_pkg"));
                    app = cursor.getString(cursor.getColumnIndex("app"));
                    // Inside do-while, continue jumps to moveToNext, so excluded packages are
                    // skipped; break ends the loop after the first kept row.
                    if (excludedPkgs.contains(appPkg)) {
                        continue;
                    }
                    else {
                        topAppCursor.addRow(new Object[] { 0, appPkg, app, 0 });
                        Log.d("AppUsageTracking", appPkg + "  " + app);
                        break;
                    }
                }
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return topAppCursor;
    }

    /**
     * Returns this app's versionName, or an empty string when the package info cannot be read.
     */
    public static String getAppVersionName(Context ctx) {
        String appVer = "";
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            if (info != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("MiscUtils: PackageName = " + info.packageName);
                sb.append(" VersionCode = " + info.versionCode);
                sb.append("\nVersionName = " + info.versionName);
                Log.v("AppUsageTracking", sb.toString());
                appVer = info.versionName;
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.e("AppUsageTracking", "MiscUtils: The package info is not retrievable!!!", e);
        }
        catch (Exception ex) {
            Log.e("AppUsageTracking", "MiscUtils: The package info is not retrievable!!!", ex);
        }
        return appVer;
    }

    public static String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Opens the usage-access settings screen when an activity resolves it, and shows a toast when
     * it cannot be opened. It returns whether access is granted at call time. Because
     * startActivity returns at once, that result reflects the state before the user acts on the
     * screen.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean openUsageAccessSettings(Context ctx) {
        Intent newSettingsIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        boolean canLaunchIntent = newSettingsIntent.resolveActivity(ctx.getPackageManager()) == null ? false
                        : true;
        if (canLaunchIntent) {
            try {
                ctx.startActivity(newSettingsIntent);
            }
            catch (Exception e) {
                canLaunchIntent = false;
            }
        }
        if (!canLaunchIntent) {
            Toast.makeText(ctx, "Cannnot open usage access settings!", Toast.LENGTH_LONG).show();
        }
        return hasUsageAccess(ctx);
    }

    /**
     * Checks the GET_USAGE_STATS app op for this app's uid and package; only MODE_ALLOWED counts
     * as granted, so default or ignored modes return false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean hasUsageAccess(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(ctx.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager)ctx.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                            applicationInfo.uid, applicationInfo.packageName);
            return (mode == AppOpsManager.MODE_ALLOWED);
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isTrackingServiceRunning(Context ctx) {
        ActivityManager manager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and the class name is matched exactly
        // against AppUsageTrackingService.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            Log.d("AppUsageTracking", "Service running: " + service.service.getClassName());
            if (AppUsageTrackingService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the PREF_TRACKING setting, defaulting to true when it was never stored.
     */
    public static boolean isNotificationEnabled(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(SettingsActivityNew.PREF_TRACKING,
                        true);
    }

    /**
     * Applies the settings now in the preferences: starts tracking and the daily notification when
     * tracking is on.
     */
    public static void applySettings(Context ctx) {
        // The instance is discarded, so the work must happen in the ServiceStarter constructor.
        new ServiceStarter(ctx);
    }

    /**
     * Returns the packages of every activity handling the home intent. The set is empty when
     * PREF_SHOW_LAUNCHER_APP is on or when no activity resolves.
     */
    public static Set<String> getHomePackages(Context ctx) {
        boolean showAppMarketApp = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
                        SettingsActivityNew.PREF_SHOW_LAUNCHER_APP, false);
        Set<String> homePackages = new HashSet<String>();
        if (!showAppMarketApp) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> resInfo = ctx.getPackageManager().queryIntentActivities(intent, 0);
            if (resInfo != null) {
                for (ResolveInfo info : resInfo) {
                    Log.i("AppUsageTracking", "List Home Activity : " + info.activityInfo.packageName);
                    homePackages.add(info.activityInfo.packageName);
                }
            }
        }
        return homePackages;
    }

    /**
     * Lists apps whose sourceDir starts with /data/app/, excluding com.android* names and anything
     * flagged FLAG_SYSTEM, sorted by AppLabelEntry's natural order. If an exception occurs, it is
     * logged and the entries collected so far are returned unsorted.
     */
    public static List<AppLabelEntry> getInstalledApps(Context ctx) {
        List<AppLabelEntry> apps = new LinkedList<AppLabelEntry>();
        try {
            PackageManager appListManager = ctx.getPackageManager();
            List<ApplicationInfo> installedApps = appListManager
                            .getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo info : installedApps) {
                Log.d("AppUsageTracking", "Found app: " + info.packageName + " SourceDir: "
                                + info.sourceDir);
                if (info != null && info.packageName != null && info.packageName.length() > 0
                                && info.sourceDir.startsWith("/data/app/")) {
                    // Skip com.android.* packages.
                    if (info.packageName.startsWith("com.android")) {
                        continue;
                    }
                    // Updated system apps can sit under /data/app/ yet keep FLAG_SYSTEM, so the
                    // path check alone would not remove them.
                    if (isSystemApp(appListManager, info.packageName)) {
                        continue;
                    }
                    AppLabelEntry entry = new AppLabelEntry();
                    entry.label = (String) (info != null ? appListManager.getApplicationLabel(info) : "App Null");
                    entry.packageName = info.packageName;
                    apps.add(entry);
                }
            }
            Collections.sort(apps);
        }
        catch (Exception e) {
            Log.e("AppUsageTracking", "MiscUtils: Not able to get installed apps from the device.", e);
        }
        return apps;
    }

    // Check whether the app is system or user installed.
    public static boolean isSystemApp(PackageManager pPackageManager, String pPackageName) {
        try {
            // Looks the package up again by name; a package that cannot be found returns false, so
            // it counts as not a system app.
            ApplicationInfo lPackageInfo = pPackageManager.getApplicationInfo(pPackageName, 0);
            return ((lPackageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        else {
            return false;
        }
    }
}
