/*
 * Lists the apps stored under the keep-on-track content URI and offers actions on each one from a
 * long-press context menu. A CursorLoader with id 0 queries the provider. When it finishes, the
 * cursor is kept in a field and bound through DoNotTrackListAdapter, or a one-line placeholder is
 * shown when there are no rows. The menu handlers read the app name and package from that same
 * cursor at the pressed row, and the remove and uninstall actions restart the loader to reload the
 * list.
 */
package com.priviren.AppUsageTracking;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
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

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class KeepOnTrackAppUsageListActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * CursorAdapter needs an _id column, so it is queried along with the package name and label.
	 */
	String[] projection = new String[] {
			"_id",
			"app_pkg", //Package name of the app
			"app" //Name of the app
	};
	SimpleCursorAdapter adapter = null; 
	/**
	 * Set only in onLoadFinished; both context menu callbacks read from it.
	 */
	Cursor cursor = null;
	ListView listView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d("AppUsageTracking", "KeepOnTrackAppUsageListActivity: onCreate getting called...");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		setContentView(R.layout.donot_track_list_view);
		listView = (ListView) findViewById(R.id.doNotTrackList);
		// Long presses on rows then call onCreateContextMenu with an AdapterContextMenuInfo
		// carrying the row position.
		registerForContextMenu(listView);
		
		// Id 0 matches the only case handled in onCreateLoader; any other id gets no loader.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	protected void onPause() {
		Log.d("AppUsageTracking", "KeepOnTrackAppUsageListActivity: onPause getting called...");
		super.onPause();

	}

	@Override
	protected void onResume() {
		Log.d("AppUsageTracking", "KeepOnTrackAppUsageListActivity: onResume getting called...");
		super.onResume();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		try {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			cursor.moveToPosition(info.position);
			String appName = cursor.getString(cursor.getColumnIndex("app"));
			Log.d("AppUsageTracking", "Row: "+info.position+" App: "+appName);
			menu.setHeaderTitle(appName);

			// Each item's id and order is its index in keep_on_track_menu_values;
			// onContextItemSelected uses that index to look the name back up.
			String[] menuItems = getResources().getStringArray(R.array.keep_on_track_menu_values);
			for (int i = 0; i < menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}        
		} catch (Exception e) {
			// Any failure is logged and shown as a toast; items not yet added stay out of the
			// menu.
			Log.e("AppUsageTracking", "KeepOnTrackAppUsageListActivity: Following exception occured while creating context menu...", e);
			Toast toast = Toast.makeText(this, "Cannot create context menu due to some problem..Please relaunch the page...", Toast.LENGTH_LONG);
			toast.show();
		}  
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int menuItemIndex = item.getItemId();
		String[] menuItems = getResources().getStringArray(R.array.keep_on_track_menu_values);
		// Maps the clicked id back to its name, e.g. id 2 gives the array's third string; the
		// actions below are chosen by that name, compared without regard to case.
		String menuItemName = menuItems[menuItemIndex];
		cursor.moveToPosition(info.position);
		String app =  cursor.getString(cursor.getColumnIndex("app"));
		String appPackage = cursor.getString(cursor.getColumnIndex("app_pkg"));
	    Log.i("AppUsageTracking", String.format("Selected %s for item %s", menuItemName, app));
		
		if(menuItemName.equalsIgnoreCase("Remove")) {
			// Deletes every keep-on-track row for this package, then drops it from the in-memory
			// KeepOnTrackApps registry so the two stay in step.
			int rowsDeleted = getContentResolver().delete(AppUsageProviderContract.keepOnTrackAppsUri,  "app_pkg=?", new String[] {appPackage});
			Log.i("AppUsageTracking", "Rows Deleted: "+rowsDeleted);
			//Remove the app from the KeepOnTrackApps Registry
			KeepOnTrackApps.removeKeepOnTrackApp(appPackage);
			//Notify user about the remove
			Toast.makeText(KeepOnTrackAppUsageListActivity.this, app+" would not be tracked when screen is off!", Toast.LENGTH_SHORT).show();
			//Reload list
			getSupportLoaderManager().restartLoader(0, null, KeepOnTrackAppUsageListActivity.this);
		}else if(menuItemName.equalsIgnoreCase("launch")) {
			//Launch the app if possible!
			try {
			    PackageManager manager = getPackageManager();
			    // getLaunchIntentForPackage returns null for a package with no launcher entry; the
			    // resulting exception lands in the catch below and gives the same toast.
			    Intent appLaunchIntent = manager.getLaunchIntentForPackage(appPackage);
			    if (appLaunchIntent.resolveActivity(manager) != null) {
			    	startActivity(appLaunchIntent);
			    } else {
			    	Log.i("AppUsageTracking", app+" can not be launched!");
					Toast.makeText(KeepOnTrackAppUsageListActivity.this, app+" can not be launched!", Toast.LENGTH_SHORT).show();
			    }
			} catch (Exception e) {
				Log.e("AppUsageTracking", app+" can not be launched!", e);
				Toast.makeText(KeepOnTrackAppUsageListActivity.this, app+" can not be launched!", Toast.LENGTH_SHORT).show();
			}
		}else if(menuItemName.equalsIgnoreCase("uninstall")) {
			//Uninstall the app if possible!
			try {
			    // ACTION_DELETE with a package: URI opens the system uninstall prompt; the loader
			    // restart follows as soon as the prompt is started, not after the user answers it.
			    Uri pkg = Uri.parse("package:"+appPackage);
			    Intent appUninstallIntent = new Intent(Intent.ACTION_DELETE, pkg);
			    PackageManager manager = getPackageManager();
			    if (appUninstallIntent.resolveActivity(manager) != null) {
			    	startActivity(appUninstallIntent);
			    	//Reload list
			    	getSupportLoaderManager().restartLoader(0, null, KeepOnTrackAppUsageListActivity.this);
			    }else {
			    	Log.i("AppUsageTracking", app+" can not be uninstalled!");
					Toast.makeText(KeepOnTrackAppUsageListActivity.this, app+" can not be uninstalled!", Toast.LENGTH_SHORT).show();
			    }
			} catch (Exception e) {
				Log.e("AppUsageTracking", app+" can not be uninstalled!", e);
				Toast.makeText(KeepOnTrackAppUsageListActivity.this, app+" can not be uninstalled!", Toast.LENGTH_SHORT).show();
			}
		}else if(menuItemName.equalsIgnoreCase("app info")) {
			//Show application info page
			try {
				// The application details settings screen needs API level 9; older devices only
				// get the toast.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				    Uri uri = Uri.parse("package:" + appPackage);
				    intent.setData(uri);
				    PackageManager manager = getPackageManager();
				    if (intent.resolveActivity(manager) != null) {
				    	startActivity(intent);
				    }else {
				    	Log.i("AppUsageTracking", "App info for "+app+" can not be shown!");
						Toast.makeText(KeepOnTrackAppUsageListActivity.this, "App info for "+app+" can not be shown!", Toast.LENGTH_SHORT).show();
				    }
				}else {
			    	Log.i("AppUsageTracking", "App info for "+app+" can not be shown!");
					Toast.makeText(KeepOnTrackAppUsageListActivity.this, "App info for "+app+" can not be shown!", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e("AppUsageTracking", "App info for "+app+" can not be shown!", e);
				Toast.makeText(KeepOnTrackAppUsageListActivity.this, "App info for "+app+" can not be shown!", Toast.LENGTH_SHORT).show();
			}
		}
		// Returns true for every item, so the selection counts as handled even when no name
		// matched.
		return true;
	}

	@Override
	public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Any id other than 0 returns null.
		Loader<Cursor> cursorLoader = null;
		switch(id){
		case 0:
			cursorLoader = new CursorLoader(KeepOnTrackAppUsageListActivity.this,
					AppUsageProviderContract.keepOnTrackAppsAllUri,  projection, null, null, null);
			break;
		}
		return cursorLoader;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		Log.i("AppUsageTracking", "onLoadFinished called...");
		try {
			// Kept so the context menu callbacks read the rows now on screen.
			this.cursor = cursor;
			Log.d("AppUsageTracking", "KeepOnTrackAppUsageListActivity: Populating the list...");
			
			if(cursor.getCount() > 0) {
				String[] uiBindFrom = { "app_pkg", "app" };
				int[] uiBindTo = { R.id.app_icon, R.id.application_entry };
				// A new adapter is built on every finished load, including the restarts after
				// remove or uninstall.
				adapter = new DoNotTrackListAdapter(this, R.layout.donot_track_list_items, cursor, uiBindFrom, uiBindTo); 
				if(listView!= null) {
					listView.setRecyclerListener(new KeepOnTrackRecycleListener(this));
					listView.setAdapter(adapter);
				}
			}else {
				//Show a single placeholder element when no apps are present
				ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.listrow, R.id.textview, new String[]{"No Apps are present for Keep on Track."});
				// The placeholder row is a fixed string and is not backed by the cursor.
				listView.setAdapter(arrayAdapter);
			}
			
			adapter.changeCursor(cursor);
		} catch (Exception e) {
			Log.e("AppUsageTracking", "KeepOnTrackAppUsageListActivity: Following exception occured while handling onLoadFinished...", e);
		} 
	}

	@Override
	public final void onLoaderReset(Loader<Cursor> loader) {
		try {
			// Detaches the cursor from the adapter when the loader is reset; any failure is only
			// logged.
			adapter.changeCursor(null);
		} catch (Exception e) {
			Log.e("AppUsageTracking", "KeepOnTrackAppUsageListActivity: Following exception occured while handling onLoaderReset...", e);
		}
	}

}
