/*
 * Caches one not-used row's icon and name views for reuse.
 */
package com.priviren.AppUsageTracking;

import android.widget.ImageView;
import android.widget.TextView;

final class AppItemHolder 
{
	ImageView icon;
	TextView name;
}
