/*
 * Lists the do-not-track apps from the provider and lets the user act on one through a context
 * menu. Loader 0 queries doNotTrackAppsAllUri for _id, app_pkg and app; onLoadFinished keeps the
 * cursor in usageCursor and binds it to a DoNotTrackListAdapter, or shows a placeholder row when
 * empty. Both context menu methods read the pressed row from usageCursor, and menu item ids are
 * indexes into do_not_track_menu_values, so the chosen entry is matched by its text. Actions that
 * change the do-not-track table restart the loader to refresh the list.
 */
package com.priviren.AppUsageTracking;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

/* Class to display Apps selected to not track and allows to perform dedicated 
 * actions via a pop up */

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DoNotTrackAppUsageListActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * _id is required by SimpleCursorAdapter; app_pkg and app feed the rows and the menu actions.
	 */
	String[] columns = new String[] { "_id", "app_pkg", "app" };
	SimpleCursorAdapter listAdapter = null;
	/**
	 * Latest cursor from the loader, read at the pressed row's position by the context menu
	 * methods.
	 */
	Cursor usageCursor = null;
	ListView listView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("AppUsageTracking",
				"DoNotTrackAppUsageListActivity: onCreate getting called...");
		setTitle(R.string.do_not_track_page);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
		setContentView(R.layout.donot_track_list_view);
		listView = (ListView) findViewById(R.id.doNotTrackList);
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(listView);

		// Id 0 is the only id onCreateLoader answers.
		getSupportLoaderManager().initLoader(0, null, DoNotTrackAppUsageListActivity.this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		try {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// The row position indexes the cursor directly; on the placeholder row the cursor has
			// no rows, so reading fails and the toast below is shown.
			usageCursor.moveToPosition(info.position);
			String app = usageCursor.getString(usageCursor
					.getColumnIndex("app"));
			Log.d("AppUsageTracking", "Row: " + info.position + " App: " + app);
			menu.setHeaderTitle(app);
			String[] menuItems = getResources().getStringArray(
					R.array.do_not_track_menu_values);
			for (int i = 0; i < menuItems.length; i++) {
				// Item id equals the array index, which onContextItemSelected uses to look the
				// name back up.
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		} catch (Exception e) {
			Log.e("AppUsageTracking",
					"DoNotTrackAppUsageListActivity: Following exception occured while creating context menu...",
					e);
			Toast.makeText(
					this,
					"Cannot create context menu due to some problem..Please relaunch the page...",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int menuItemIndex = item.getItemId();
		String[] menuItems = getResources().getStringArray(
				R.array.do_not_track_menu_values);
		String menuItemName = menuItems[menuItemIndex];
		usageCursor.moveToPosition(info.position);
		String app = usageCursor.getString(usageCursor
				.getColumnIndex("app"));
		String appPackage = usageCursor
				.getString(usageCursor
						.getColumnIndex("app_pkg"));
		Log.i("AppUsageTracking", String.format("Selected %s for item %s",
				menuItemName, app));

		// Entries are matched by text, ignoring case; an entry matching none of these does nothing
		// and still returns true.
		if (menuItemName.equalsIgnoreCase("start tracking")) {
			int count = getContentResolver().delete(
					AppUsageProviderContract.doNotTrackAppsUri,
					"app_pkg=?",
					new String[] { appPackage });

			Log.i("AppUsageTracking", "Rows Deleted: " + count);
			// Also drops the package from DoNotTrackRegistry so it matches the table.
			DoNotTrackRegistry.removeDoNotTrackPackage(appPackage);
			Toast.makeText(this, app + " would be tracked now!",
					Toast.LENGTH_SHORT).show();
			// Reloads so the app leaves the list.
			this.getSupportLoaderManager().restartLoader(0, null,
					DoNotTrackAppUsageListActivity.this);
		} else if (menuItemName.equalsIgnoreCase("Delete Usage Data")) {
			// Deletes every stored usage row for the package; the list itself is unchanged, so no
			// reload.
			int count = getContentResolver().delete(
					AppUsageProviderContract.usageUri,
					"app_pkg=?",
					new String[] { appPackage });

			Log.i("AppUsageTracking", "Rows Deleted: " + count);
			Toast.makeText(this, "Usage data for app " + app + " is deleted!",
					Toast.LENGTH_SHORT).show();
		} else if (menuItemName.equalsIgnoreCase("uninstall")) {
			try {
				// ACTION_DELETE with a package: URI asks the system to uninstall; resolveActivity
				// is checked first so startActivity is only called when a handler exists.
				Uri packageUri = Uri.parse("package:" + appPackage);
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
						packageUri);
				if (uninstallIntent.resolveActivity(getPackageManager()) != null) {
					startActivity(uninstallIntent);
					// Reloads at once, before the user has confirmed the uninstall.
					this.getSupportLoaderManager().restartLoader(0, null,
							DoNotTrackAppUsageListActivity.this);
				} else {
					Log.i("AppUsageTracking", app + " can not be uninstalled!");
					Toast.makeText(this, app + " can not be uninstalled!",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e("AppUsageTracking", app + " can not be uninstalled!", e);
				Toast.makeText(this, app + " can not be uninstalled!",
						Toast.LENGTH_SHORT).show();
			}
		} else if (menuItemName.equalsIgnoreCase("launch")) {
			try {

				// getLaunchIntentForPackage returns null for a package with no launcher activity;
				// the resulting exception is caught and reported like any other failure.
				Intent launchIntent = getPackageManager()
						.getLaunchIntentForPackage(appPackage);
				if (launchIntent.resolveActivity(getPackageManager()) != null) {
					startActivity(launchIntent);
				} else {
					Log.i("AppUsageTracking", app + " can not be launched!");
					Toast.makeText(this, app + " can not be launched!",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e("AppUsageTracking", app + " can not be launched!", e);
				Toast.makeText(this, app + " can not be launched!",
						Toast.LENGTH_SHORT).show();
			}
		} else if (menuItemName.equalsIgnoreCase("app info")) {
			try {
				Toast infoToast = null;
				// The app details screen exists from API 9; on success the method returns early.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
					Intent intent = new Intent(
							android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.parse("package:" + appPackage));
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
						return true;
					} else {
						Log.i("AppUsageTracking", "App info for " + app
								+ " can not be shown!");
						infoToast = Toast.makeText(this,
								"App info for " + app + " can not be shown!",
								Toast.LENGTH_SHORT);
					}
				} else {
					Log.i("AppUsageTracking", "App info for " + app
							+ " can not be shown!");
					infoToast = Toast.makeText(this,
							"App info for " + app + " can not be shown!",
							Toast.LENGTH_SHORT);
				}
				// Both failure branches above set infoToast, so it is non-null here.
				infoToast.show();
			} catch (Exception e) {
				Log.e("AppUsageTracking", "App info for " + app
						+ " can not be shown!", e);
				Toast.makeText(this,
						"App info for " + app + " can not be shown!",
						Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}

	@Override
	protected void onPause() {
		Log.d("AppUsageTracking",
				"DoNotTrackAppUsageListActivity: onPause getting called...");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.d("AppUsageTracking",
				"DoNotTrackAppUsageListActivity: onResume getting called...");
		super.onResume();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onLoadFinished(Loader<Cursor> loader,
                   Cursor cursor) {
		Log.i("AppUsageTracking", "onLoadFinished called...");

		// swap in the new Cursor
		try {
			// Kept for the context menu methods.
			usageCursor = cursor;
			Log.d("AppUsageTracking",
					"DoNotTrackAppUsageListActivity: Populating the list...");
			if (cursor.getCount() > 0) {
				// Columns from the database mapped to the views
				String[] from = new String[] { "app_pkg", "app" };
				// Fields on the UI to which we map
				int[] to = new int[] { R.id.app_icon, R.id.application_entry };
				// app_pkg is bound to R.id.app_icon and app to R.id.application_entry.
				listAdapter = new DoNotTrackListAdapter(this,
						R.layout.donot_track_list_items, cursor, from, to);
				if (listView != null) {
					listView.setRecyclerListener(new DoNotTrackRecycleListener(
							this));
					listView.setAdapter(listAdapter);
				}
			} else {
				// With no rows, a one-item ArrayAdapter shows a message instead; that row has no
				// cursor row behind it.
				ArrayAdapter<String> emptyAdapter = new ArrayAdapter<String>(
						this, R.layout.listrow, R.id.textview,
						new String[] { "No Apps are present for Do Not Track." });
				listView.setAdapter(emptyAdapter);
			}
			listAdapter.changeCursor(cursor);
		} catch (Exception e) {
			Log.e("AppUsageTracking",
					"DoNotTrackAppUsageListActivity: Following exception occured while handling onLoadFinished...",
					e);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(
			int id, Bundle args) {
		Loader<Cursor> cursorLoader = null;
		// Any other id returns null.
		if (id == 0) {
			cursorLoader = new CursorLoader(this,
					AppUsageProviderContract.doNotTrackAppsAllUri, columns, null, null,
					null);
		}
		return cursorLoader;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Called when the last loaded Cursor is about to be closed, so the
		// adapter must no longer use it.
		try {
			listAdapter.changeCursor(null);
		} catch (Exception e) {
			Log.e("AppUsageTracking",
					"DoNotTrackAppUsageListActivity: Following exception occured while handling onLoaderReset...",
					e);
		}
	}
}
