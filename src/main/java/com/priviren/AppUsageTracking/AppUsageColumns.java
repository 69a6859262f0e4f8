/*
 * Declares no columns of its own and only inherits the standard _ID and _COUNT names from
 * BaseColumns.
 */
package com.priviren.AppUsageTracking;

import android.provider.BaseColumns;

public final class AppUsageColumns implements BaseColumns {
}
