/*
 * Holds one list row's icon and label views, kept in the row's tag by getView.
 */
package com.priviren.AppUsageTracking;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {

	ImageView icon;
	TextView label;

}
