/*
 * Binds a cursor with "app" and "app_pkg" columns to list rows of app icon and name, reusing row
 * views through AppItemHolder tags. The constructor sets the name width to 75% of the screen width
 * and loads a fallback icon. getView moves the shared cursor to each requested position, sets the
 * label, and shows the installed package's icon, or the fallback when the package cannot be found.
 */
package com.priviren.AppUsageTracking;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public final class NotUsedAppAdapter extends SimpleCursorAdapter 
{
	private Activity activity = null;
	private Cursor cursor = null;
	private PackageManager packageManager = null;
	/**
	 * Holds the icon chosen by the latest getView call; each call overwrites it before use.
	 */
	private Drawable appIcon = null;
	private Drawable defaultIcon = null;
	private int layoutId = 0;

	DisplayMetrics displayMetrics = null;

	private int appNameWidth = 0;
	private int iconWidth = 0;

	public NotUsedAppAdapter
	(
			Activity activity, int layout, Cursor c, String[] from, int[] to
			)
	{
		// The layout argument is not passed on; rows always use R.layout.unused_list_items.
		super(activity, R.layout.unused_list_items, c, from, to);

		this.activity = activity;
		this.cursor = c;
		this.packageManager = activity.getPackageManager();

		this.layoutId = R.layout.unused_list_items;

		this.cursor.moveToFirst();
		
		defaultIcon = activity.getResources().getDrawable(R.drawable.icon);
		
		int screenWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();

		// Truncated to int: a 720 px screen gives a name width of 540 px.
		appNameWidth = (int) (0.75 * screenWidth);

		Log.d("AppUsageTracking", "Screen Width:" + screenWidth + " App Text Width:"
				+ appNameWidth + " Icon Width:" + iconWidth);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		AppItemHolder itemHolder = null;

		Log.v("AppUsageTracking", "Position:" + position 
				+ " Cursor rows:" + cursor.getCount() 
				+ " Cursor Position: " + cursor.getPosition());

		LayoutInflater inflater = activity.getLayoutInflater();

		if(convertView == null)
		{
			convertView = inflater.inflate(layoutId, parent, false);

			itemHolder = new AppItemHolder();

			itemHolder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			itemHolder.name = (TextView) convertView.findViewById(R.id.application_entry);
			convertView.setTag(itemHolder);
		}
		else
		{
			// Recycled views come from this adapter's own inflation, so their tag is an
			// AppItemHolder.
			itemHolder = (AppItemHolder) convertView.getTag();
		}

		// The cursor is shared across calls, so it is moved to this row before every read.
		cursor.moveToPosition(position);
		itemHolder.name.setText( cursor.getString(cursor.getColumnIndex("app")) );
		itemHolder.name.setWidth(appNameWidth);

		try
		{
			// A package removed between the load and the draw throws NameNotFoundException and
			// gets the bundled icon.
			appIcon = packageManager.getApplicationIcon(cursor.getString(cursor.getColumnIndex("app_pkg")));
		}
		catch (PackageManager.NameNotFoundException ne)
		{
			Log.d("AppUsageTracking", "Package "
					+ cursor.getString(cursor
							.getColumnIndex("app_pkg"))
							+ " not found!!!!");
			appIcon = defaultIcon;
		}

		itemHolder.icon.setImageDrawable(appIcon);
		// FIT_XY stretches each icon to the view's bounds without keeping its aspect ratio.
		itemHolder.icon.setScaleType(ImageView.ScaleType.FIT_XY);

		return convertView;
	}
}
