/*
 * Binds cursor rows holding an app label ("app") and package name ("app_pkg") to list rows that
 * show the label and the app's icon. The constructor caches the package manager, a fallback icon
 * and a label width taken from the screen width. getView then reuses or inflates a row with a
 * ViewHolder, moves the shared cursor to the requested row and looks up the icon by package name.
 */
package com.priviren.AppUsageTracking;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public final class DoNotTrackListAdapter extends SimpleCursorAdapter {

	private Activity activity = null;
	private Cursor cursor = null;
	private PackageManager packageManager = null;
	/**
	 * Holds only the icon for the row being bound; each getView call overwrites it before using
	 * it.
	 */
	private Drawable appIcon = null;
	private Drawable defaultIcon = null;
	private int layoutId = 0;
	DisplayMetrics displayMetrics =  null;
	private int textWidth = 0;
	private int iconWidth = 0;



	public DoNotTrackListAdapter(Activity activity, int layout, Cursor c,
			String[] from, int[] to) {
		super(activity, R.layout.donot_track_list_items, c, from, to);
		this.activity = activity;
		this.cursor = c;
		this.packageManager = activity.getPackageManager();
		this.layoutId = R.layout.donot_track_list_items;
		cursor.moveToFirst();
		defaultIcon = this.activity.getResources().getDrawable(
				R.drawable.icon);
		
		// The label width is 85% of the default display's width, truncated to int: a 1080-pixel
		// screen gives 918.
		final WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		//Taking 85% of the screen width for the application label
		textWidth = (int) ((double)screenWidth*0.85); 
		Log.d("AppUsageTracking", "Screen Width:"+screenWidth +" App Text Width:"+textWidth+" Icon Width:"+iconWidth);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Log.v("AppUsageTracking", "Position:"+position+" Cursor rows:"+cursor.getCount()+" Cursor Position: "+cursor.getPosition()); 
		View entry = convertView;
		ViewHolder holder;

		LayoutInflater inflater = activity.getLayoutInflater();

		if (entry == null) {
			entry = inflater.inflate(layoutId, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) entry.findViewById(R.id.app_icon);
			holder.label = (TextView) entry
					.findViewById(R.id.application_entry);
			entry.setTag(holder);
		} else { 
			holder = (ViewHolder) entry.getTag();
		}

		// The list and this adapter share one cursor, so it must be moved to this row before any
		// column is read; other readers may have left it anywhere.
		cursor.moveToPosition(position);
		holder.label.setWidth(textWidth);
		holder.label.setText(cursor.getString(cursor.getColumnIndex("app")));

		// A package that is no longer installed raises NameNotFoundException and gets the app's
		// own icon resource instead, so every row shows an icon.
		try {
			ApplicationInfo info = packageManager.getApplicationInfo(cursor.getString(cursor.getColumnIndex("app_pkg")),
					0);
			appIcon = packageManager.getApplicationIcon(info);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("AppUsageTracking", "Package " + cursor.getString(cursor.getColumnIndex("app_pkg")) + " not found!!!!");
			appIcon = defaultIcon;
		}

		holder.icon.setImageDrawable(appIcon);
		// FIT_XY stretches each icon to the ImageView's bounds whatever its aspect ratio.
		holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);

		return entry;
	} 

}
