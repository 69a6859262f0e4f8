/*
 * Caches one usage row's icon, name and duration views for reuse.
 */
package com.priviren.AppUsageTracking;

import android.widget.ImageView;
import android.widget.TextView;

final class DurationItemHolder 
{
	ImageView icon;
	TextView name;
	TextView duration;
}
