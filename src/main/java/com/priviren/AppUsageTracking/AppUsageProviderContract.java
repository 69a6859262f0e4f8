/*
 * Collects the content URIs that AppUsageUtils passes to the content resolver to reach the usage
 * provider. Every constant shares one authority and differs only in its last path segment, so
 * renaming a path here changes which provider route a query reaches. Callers pair an "All" URI
 * with no selection arguments, or a "Custom" URI with one argument: the start of a time range in
 * epoch seconds.
 */
package com.priviren.AppUsageTracking;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Implementing BaseColumns adds the inherited _ID and _COUNT names to these constants.
 */
public final class AppUsageProviderContract implements BaseColumns {
    public static final Uri usageUri = Uri.parse("content://com.example.appusageprovider/AppUsage");
    public static final Uri usageSettingsUri = Uri
                    .parse("content://com.example.appusageprovider/AppUsageSettings");
    public static final Uri usageSettingsCountUri = Uri
                    .parse("content://com.example.appusageprovider/AppUsageSettingsCount");
    public static final Uri usageGroupByUri = Uri
                    .parse("content://com.example.appusageprovider/AppUsageGroupBy");
    /**
     * getTopUsageCursor queries this URI without selection arguments when the range label is
     * "All".
     */
    public static final Uri usageGroupByCustomUri = Uri
                    .parse("content://com.example.appusageprovider/AppUsageGroupByCustom");
    /**
     * getTopUsageCursor queries this URI with one selection argument, the range start in epoch
     * seconds, for every label other than "All".
     */
    public static final Uri usageGroupByCustomDurationUri = Uri
                    .parse("content://com.example.appusageprovider/AppUsageGroupByForCustomDuration");
    public static final Uri usageDetailedUri = Uri
                    .parse("content://com.example.appusageprovider/AppUsageDetailed");
    public static final Uri usageDetailedCustomUri = Uri
                    .parse("content://com.example.appusageprovider/AppUsageDetailedCustom");
    public static final Uri usageOverallUri = Uri
                    .parse("content://com.example.appusageprovider/AppUsageOverall");
    public static final Uri usageOverallCustomUri = Uri
                    .parse("content://com.example.appusageprovider/AppUsageOverallCustom");
    /**
     * getUsageCursor queries this URI with one argument, the range start in seconds, or with null
     * arguments when the label matches no known range.
     */
    public static final Uri usageDetailedCustomAllUri = Uri
                    .parse("content://com.example.appusageprovider/AppUsageDetailedCustomAll");
    /**
     * getUsageCursor uses this URI when the range label is null or "All", and passes no arguments.
     */
    public static final Uri usageDetailedAllUri = Uri
                    .parse("content://com.example.appusageprovider/AppUsageDetailedAll");
    public static final Uri usageDeleteCustomUri = Uri
                    .parse("content://com.example.appusageprovider/AppUsageDeleteCustom");
    public static final Uri doNotTrackAppsUri = Uri
                    .parse("content://com.example.appusageprovider/DoNotTrackApps");
    public static final Uri doNotTrackAppsAllUri = Uri
                    .parse("content://com.example.appusageprovider/DoNotTrackAppsAll");
    public static final Uri usageNotUsedCustomUri = Uri
                    .parse("content://com.example.appusageprovider/AppUsageNotUsedCustom");
    public static final Uri usageNotUsedCustomDurationUri = Uri
                    .parse("content://com.example.appusageprovider/AppUsageNotUsedCustomDuration");
    public static final Uri keepOnTrackAppsUri = Uri
                    .parse("content://com.example.appusageprovider/KeepOnTrackApps");
    public static final Uri keepOnTrackAppsAllUri = Uri
                    .parse("content://com.example.appusageprovider/KeepOnTrackAppsAll");

}
