/*
 * Binds a cursor with "app", "app_pkg" and "duration" columns to list rows that show an app's
 * icon, name and duration. The constructor fixes the name and duration widths as fractions of the
 * screen width and loads a fallback icon. getView reuses row views through DurationItemHolder
 * tags, moves the shared cursor to the requested position and reads each column by name. One
 * summary label is styled apart from the others and skips the icon lookup; every other row shows
 * its package's icon.
 */
package com.priviren.AppUsageTracking;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public final class AppUsageAdapter extends SimpleCursorAdapter 
{
	private Activity activity = null;
	private Cursor cursor = null;
	private PackageManager packageManager = null;
	/**
	 * Holds the icon chosen by the latest getView call; each non-summary call overwrites it before
	 * use.
	 */
	private Drawable appIcon = null;
	private Drawable defaultIcon = null;
	private int layoutId = 0;

	private int appNameWidth = 0;
	private int durationWidth = 0;
	private int iconWidth = 0;
	
	public AppUsageAdapter
	(
		Activity activity, int layout, Cursor c, String[] from, int[] to
	)
	{
		// The layout argument is not passed on; rows always use R.layout.list_items.
		super(activity, R.layout.list_items, c, from, to);
		
		this.activity = activity;
		this.cursor = c;
		this.packageManager = activity.getPackageManager();
		
		this.layoutId = R.layout.list_items;
		
		this.cursor.moveToFirst();
		
		defaultIcon = activity.getResources().getDrawable(R.drawable.icon);
		
		// Display width in pixels. 58% goes to the name and 27% to the duration, truncated to int:
		// a 1080 px screen gives 626 and 291, leaving about 15% for the icon.
		int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		
		appNameWidth      = (int) (0.58 * screenWidth);
		durationWidth     = (int) (0.27 * screenWidth);
		
		Log.d
		(
			"AppUsageTracking", 
			"Screen Width:" + screenWidth + " App Text Width:" 
			+ appNameWidth + " Duration Text Width:" 
			+ durationWidth + " Icon Width:" + iconWidth
		);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		DurationItemHolder itemHolder = null;

		Log.v
		(
			"AppUsageTracking", "Position:" + position 
			+ " Cursor rows:" + cursor.getCount() 
			+ " Cursor Position: " + cursor.getPosition()
		);

		LayoutInflater inflater = activity.getLayoutInflater();
		
		// A row is inflated, and its views are cached in a DurationItemHolder tag, only when the
		// list offers no recycled view.
		if(convertView == null)
		{
			convertView = inflater.inflate(layoutId, parent, false);

			itemHolder = new DurationItemHolder();
			
			itemHolder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			itemHolder.name = (TextView) convertView.findViewById(R.id.application_entry);
			itemHolder.duration = (TextView) convertView.findViewById(R.id.duration_entry);
			convertView.setTag(itemHolder);
		}
		else
		{
			// Recycled views come from this adapter's own inflation, so their tag is a
			// DurationItemHolder.
			itemHolder = (DurationItemHolder) convertView.getTag();
		}

		// The cursor is shared across calls, so it is moved to this row before every read.
		cursor.moveToPosition(position);
		
		final String appName = cursor.getString(cursor.getColumnIndex("app"));
		
		itemHolder.name.setText( appName );
		itemHolder.name.setWidth(appNameWidth);
		
		itemHolder.duration.setText( cursor.getString(cursor.getColumnIndex("duration")) );
		itemHolder.duration.setWidth(durationWidth);
		
		// A row labelled "Total Usage" is a summary row. It gets bold blue text, and no icon is
		// looked up for it; a recycled view's icon is cleared.
		if( appName.equals("Total Usage") )
		{
			itemHolder.icon.setImageDrawable(null);
			// Display the extra information of total usage and duration
			itemHolder.name.setTypeface(null, Typeface.BOLD);
			itemHolder.name.setTextColor( Color.BLUE );
			
			itemHolder.duration.setTypeface(null, Typeface.BOLD);
			itemHolder.duration.setTextColor( Color.BLUE );
		}
		else
		{
			// Normal style is set explicitly because a recycled view may last have shown the bold
			// blue summary row.
			itemHolder.name.setTypeface(null, Typeface.NORMAL);
			itemHolder.name.setTextColor( Color.BLACK );
			
			itemHolder.duration.setTypeface(null, Typeface.NORMAL);
			itemHolder.duration.setTextColor( Color.BLACK );
			
			try
			{
				// getApplicationIcon throws NameNotFoundException for a package that is no longer
				// installed; such rows fall back to the bundled icon.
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
		}
		
		return convertView;
	}
}
