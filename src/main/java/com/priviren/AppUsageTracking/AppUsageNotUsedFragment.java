/*
 * Lists installed apps that are missing from the usage provider's results for a time window, with
 * launch, uninstall, app info and do-not-track actions on each row. onAttach takes the window
 * label from the fragment tag, reads the do-not-track set and restarts loader 3. onCreateLoader
 * picks the provider URI and a start time in epoch seconds. onLoadFinished removes used and
 * excluded packages from the installed apps, puts the rest into resultCursor and installs an
 * adapter. Swipe refresh and a return from uninstall restart the same loader. Both context-menu
 * callbacks read the clicked row from resultCursor by list position.
 */
package com.priviren.AppUsageTracking;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AppUsageNotUsedFragment extends Fragment 
implements LoaderManager.LoaderCallbacks<Cursor>
{
	/**
	 * Each instance keeps the duration of its own tag. Null is handled the same as "Not Used At
	 * All".
	 */
	String selectedDuration = null;

	// Names of the columns queried from the provider and used
	// for the result cursor
	String[] projection = new String[] 
			{
			"_id",
			"app_pkg",
			"app"
			};

	// An internal array of integers that holds the ids of the views
	// that we want to use.
	int[] viewIds = new int[] 
			{  
			R.id.app_icon,
			R.id.application_entry
			};

	// An adapter that binds the result Cursor to the ListView
	ListAdapter adapter = null;

	// Query arguments for querying data from usage provider
	String[] queryArgs = null;

	// query Uri based on the selection duration
	Uri uri = null;

	/**
	 * Packages marked do-not-track, loaded in onAttach; onLoadFinished merges them into the used
	 * set so they never show in this list.
	 */
	private Set excludedPackages = null;

	// The Cursor containing query results
	MatrixCursor resultCursor = null;

	/**
	 * Null until onCreateView runs; onLoadFinished sets an adapter only when it is non-null.
	 */
	private ListView listView = null;

	// SwipeRefreshLayout
	SwipeRefreshLayout swipeRefresh = null;

	// Background thread used to trigger the reload of the list
	LooperThread refreshThread = null;

	/**
	 * Request code for the uninstall screen; onActivityResult reloads the list only for a result
	 * carrying this code.
	 */
	int uninstallRequestCode = 0;

	/**
	 * Shows the spinner at once because the load started in onAttach is still pending, and only
	 * onLoadFinished turns it off.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		Log.d("AppUsageTracking", "AppUsageUnusedListFragment: onCreateView getting called...");

		View view = inflater.inflate(R.layout.list_view, container, false);

		// Get the ListView that displays the the app info
		listView = (ListView) view.findViewById(R.id.ListView);
		// Registering the fragment routes long presses on rows to onCreateContextMenu below.
		listView.setOnCreateContextMenuListener( this );

		// Find swipe Layout
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe);

		swipeRefresh.setColorSchemeResources
		(
				android.R.color.holo_blue_dark, 
				android.R.color.holo_blue_light, 
				android.R.color.holo_green_light,
				android.R.color.holo_green_light
				);

		// A swipe runs RefreshListener, which restarts the loader from a background looper thread.
		swipeRefresh.setOnRefreshListener(new RefreshListener(this));

		swipeRefresh.setRefreshing(true);

		return view;
	}

	// Reloads the list when the uninstall activity returns
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only the uninstall result triggers a reload; other request codes pass through untouched.
		if( requestCode == uninstallRequestCode )
		{
			// Reload the usage list
			swipeRefresh.setRefreshing(true);
			// restartLoader drops the old loader, so onCreateLoader runs again and recomputes the
			// window from the current time.
			getActivity().getSupportLoaderManager().restartLoader(3, null, this);
		}
	}

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// The tag the fragment was added with is its duration label; a null tag falls back to the
		// "Not Used At All" query.
		selectedDuration = getTag();
		excludedPackages = DoNotTrackRegistry.getDoNotTrackPackages(getActivity());

		// Reload the usage data with the loader
		Log.d("AppUsageTracking", "AppUsageUnusedListFragment: Restarting the loader...");
		// getActivity() is set once super.onAttach returns; restarting loader 3 here starts the
		// first load before the view exists.
		getActivity().getSupportLoaderManager().restartLoader(3, null, this);
	}

	// Builds the list of installed apps that are missing from the usage query result
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		Log.i("AppUsageTracking", "AppUsageUnusedListFragment: onLoadFinished called...");

		try
		{
			Set<String> usedAppSet = new HashSet<String>();

			// An empty cursor leaves the set empty, so every installed app not marked do-not-track
			// is listed.
			if( cursor.moveToFirst() == true )
			{
				do
				{
					String appPkg = cursor.getString
							(
							cursor.getColumnIndex
							( "app_pkg" )
							);

					Log.d("AppUsageTracking", 
							"AppUsageUnusedListFragment: Got app package form query: "
									+ appPkg);

					usedAppSet.add( appPkg );

				}while ( cursor.moveToNext() == true );
			}

			// add excluded packages set for elimination of usage packages
			usedAppSet.addAll( excludedPackages );

			// Installed all apps on the device
			List<AppLabelEntry> allApps = AppUsageUtils.getInstalledApps( getActivity() );

			// Set the count of unused apps
			resultCursor = new MatrixCursor( projection );

			// Ids count only the kept rows: with installed apps A, B and C and only B used, the
			// rows are (0, A) and (1, C).
			int counter = 0;
			for ( AppLabelEntry app : allApps )
			{	
				// Add apps which are not in usage list
				if( usedAppSet.contains( app.packageName ) == false )
				{
					resultCursor.addRow( new Object[]{counter++, app.packageName, app.label} );
				}
			}

			Log.d("AppUsageTracking", "AppUsageUnusedListFragment: Populating the list...");

			Log.d("AppUsageTracking", "AppUsageUnusedListFragment: Executed Query to update List: Got rows:" + resultCursor.getCount());

			// With no unused apps, a one-row ArrayAdapter shows the no_data string, and
			// resultCursor is left empty.
			if( resultCursor.getCount() > 0 )
			{
				adapter = new NotUsedAppAdapter
				( 
						getActivity(),
						R.layout.unused_list_items, 
						resultCursor, 
						projection, 
						viewIds
						);

				if ( listView != null )
				{
					// The recycler listener passes the icons of rows leaving the screen to
					// AppUsageUtils.recycleIcon.
					listView.setRecyclerListener(new RecyclerCleaner( this ));
					listView.setAdapter(adapter);
				}
			}
			else
			{
				adapter = new ArrayAdapter<Object>
				(
						getActivity(), 
						R.layout.listrow, 
						R.id.textview, 
						new String[]{ getString(R.string.no_data) }
						);

				// Set the no data found adapter
				if ( listView != null )
				{
					listView.setAdapter(adapter);
				}
			}

			// Refresh is complete
			swipeRefresh.setRefreshing(false);

			// Stops the looper thread RefreshListener started and clears the field, so the next
			// swipe starts a fresh thread.
			if( refreshThread != null )
			{
				try
				{
					refreshThread.getLooper().quit();
					refreshThread.quit();
				}
				catch (Exception e) 
				{
					Log.e("AppUsageTracking",
							"AppUsageTrackingService: Following exception occured while stopping refresh usage looper thread...",
							e);
				}

				refreshThread = null;
			}
		}
		catch (Exception e) 
		{
			Log.e("AppUsageTracking",
					"AppUsageUnusedListFragment: Following exception occured while handling onLoadFinished...",
					e);
		}
	}

	/**
	 * Menu item ids are indexes into context_menu_values, as onCreateContextMenu adds them, and
	 * the option text is compared case-insensitively. Every branch returns true, so the event
	 * counts as handled even for options not matched here.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		boolean status = false;

		// Extract item id
		final int itemId = item.getItemId();
		final String[] menu = getResources().getStringArray(R.array.context_menu_values);
		final String option = menu[itemId];

		// The list position is used directly as a resultCursor row, which holds because the
		// adapter shows resultCursor rows in order.
		resultCursor.moveToPosition(info.position);
		final String app = resultCursor.getString(resultCursor.getColumnIndex("app"));
		final String appPkg = resultCursor.getString(resultCursor.getColumnIndex("app_pkg"));

		Log.i("AppUsageTracking", String.format("Selected %s for item %s", option, app));

		if ( option.equalsIgnoreCase("launch") )
		{
			// Launch the application if possible
			Intent launchIntent = getActivity().getPackageManager()
					.getLaunchIntentForPackage(appPkg);

			// getLaunchIntentForPackage returns null for a package with no launcher entry; the
			// exception that follows lands in the catch below and shows the same "can not be
			// launched" toast.
			try
			{
				ComponentName cn = launchIntent
						.resolveActivity(getActivity().getPackageManager());

				if (cn != null)
				{
					// Launch the app
					startActivity(launchIntent);
					status = true;
				}
				else
				{
					Log.i("AppUsageTracking", "AppUsageUnusedListFragment: '" + app
							+ "' can not be launched!");
					Toast.makeText(getActivity(), app + " can not be launched!", Toast.LENGTH_SHORT).show();
					status = true;
				}
			}
			catch (Exception e)
			{
				Log.e("AppUsageTracking", "AppUsageUnusedListFragment: '" + app
						+ "' can not be launched!", e);

				Toast.makeText(getActivity(), app + " can not be launched!", Toast.LENGTH_SHORT).show();
				status = true;
			}
		}
		else if (option.equalsIgnoreCase("uninstall"))
		{
			try
			{
				// ACTION_DELETE takes the package as a "package:" URI. Starting it for a result
				// lets onActivityResult reload the list once the uninstall screen closes.
				Uri packageUri = Uri.parse("package:" + appPkg);
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
						packageUri);

				ComponentName cn = uninstallIntent
						.resolveActivity(getActivity().getPackageManager());

				if (cn != null)
				{
					// Uninstall the package
					startActivityForResult(uninstallIntent, uninstallRequestCode);
					status = true;
				}
				else
				{
					Log.i("AppUsageTracking", "AppUsageUnusedListFragment: '" + app
							+ "' can not be uninstalled!");
					Toast.makeText(getActivity(), app + " can not be uninstalled!", Toast.LENGTH_SHORT)
					.show();
					status = true;
				}
			}
			catch (Exception ne)
			{
				Log.e("AppUsageTracking", "AppUsageUnusedListFragment: '" + app
						+ "' can not be uninstalled!", ne);

				Toast.makeText(getActivity(), app + " can not be uninstalled!", Toast.LENGTH_SHORT).show();
				status = true;
			}
		}
		else if ( option.equalsIgnoreCase("app info") )
		{
			try
			{
				// ACTION_APPLICATION_DETAILS_SETTINGS exists only from API 9, so older devices
				// just get the toast.
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD )
				{

					Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					details.setData(Uri.parse("package:" + appPkg));

					ComponentName cn = details.resolveActivity(getActivity().getPackageManager());

					if ( cn != null )
					{
						// open App Info
						startActivity(details);
					}
					else
					{
						Log.i("AppUsageTracking", "AppUsageUnusedListFragment: App info for " + app + " can not be shown!");
						Toast.makeText(getActivity(), "App info for " + app + " can not be shown!", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Log.i("AppUsageTracking", "AppUsageUnusedListFragment: App info for " + app + " can not be shown!");
					Toast.makeText(getActivity(), "App info for " + app + " can not be shown!", Toast.LENGTH_SHORT).show();
				}

				status = true;
			}
			catch (Exception e)
			{
				Log.e("AppUsageTracking",
						"AppUsageUnusedListFragment: App info for " + app
						+ " can not be shown!", e);

				Toast.makeText(getActivity(), "App info for " + app + " can not be shown!", Toast.LENGTH_SHORT).show();

				status = true;
			}
		}
		else if ( option.equalsIgnoreCase("Do Not Track" ))
		{
			ContentValues values = new ContentValues();

			values.put( "app_pkg", appPkg);
			values.put( "app", app);

			try
			{
				// The provider row makes the exclusion persist, and addDoNotTrackPackage records
				// it in the registry. The shown list is not reloaded here, so the row stays until
				// the next load. Only SQLException is caught.
				Uri appUsageUri = getActivity().getContentResolver().insert( AppUsageProviderContract.doNotTrackAppsUri, values );

				Log.d("AppUsageTracking",
						"AppUsageUnusedListFragment: Stored the App Usage info into DB:"
								+ appPkg + " Received URI:" + appUsageUri);

				DoNotTrackRegistry.addDoNotTrackPackage(appPkg);

				Toast.makeText( getActivity(), "" + app + " would not be tracked now!", Toast.LENGTH_SHORT ).show();

				status = true;
			}
			catch (SQLException e)
			{
				Log.w("AppUsageTracking",
						"AppUsageUnusedListFragment: Sql Exception while storing do not track app: "
								+ appPkg, e);

				Toast.makeText( getActivity(), "Error occured while adding " + app + " for do not track!", Toast.LENGTH_LONG).show();
				status = true;
			}
		}
		else
		{
			// Other options are not handled
			status = true;
		}

		return status;
	}

	// Creates the loader for the selected duration
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) 
	{
		// A null label or "Not Used At All" queries the unbounded URI with no arguments. Every
		// other label uses the custom-duration URI with one argument, the window's start in epoch
		// seconds.
		if( selectedDuration == null || selectedDuration.equals("Not Used At All")  )
		{
			// Compose query execution
			uri = AppUsageProviderContract.usageNotUsedCustomUri;

			return new CursorLoader
			(
					getActivity(), 
					uri, 
					projection, 
					null, 
					null, 
					null
					);
		}
		else
		{
			long customDuration = 0;

			// Compose query execution
			uri = AppUsageProviderContract.usageNotUsedCustomDurationUri;

			// Current time in whole seconds; each window subtracts its length from it, so at
			// 1,000,000 s "Not Used in last 6 Hours" sends 1,000,000 − 21,600 = 978,400.
			long systemTime = System.currentTimeMillis() / 1000;

			if( selectedDuration.equals( "Not Used in last 60 Minutes" ) )
			{
				customDuration = systemTime - 60 * 60;
				queryArgs = new String[]{String.valueOf( customDuration )};
			}
			else if( selectedDuration.equals( "Not Used in last 6 Hours" ) )
			{
				customDuration = systemTime - 6 * 60 * 60;
				queryArgs = new String[]{String.valueOf( customDuration )};
			}
			else if( selectedDuration.equals( "Not Used in last 12 Hours" ) )
			{
				customDuration = systemTime - 12 * 60 * 60;
				queryArgs = new String[]{String.valueOf( customDuration )};
			}
			else if( selectedDuration.equals( "Not Used in last 24 Hours" ) )
			{
				customDuration = systemTime - 24 * 60 * 60;
				queryArgs = new String[]{String.valueOf( customDuration )};
			}
			else if( selectedDuration.equals( "Not Used Today" ) )
			{
				// check whether time elapsed since start of the day
				Calendar calendarRef = Calendar.getInstance();
				Date today = new Date(System.currentTimeMillis());

				calendarRef.setTime(today);

				int hours = calendarRef.get(Calendar.HOUR_OF_DAY);
				int minutes = calendarRef.get(Calendar.MINUTE);
				int seconds = calendarRef.get(Calendar.SECOND);

				// Subtracting the time of day gives the start of today in the device's time zone:
				// at 09:30:15 it subtracts 34,215 s.
				customDuration = systemTime - ((hours * 60 * 60) + (minutes * 60) + seconds);

				queryArgs = new String[]{String.valueOf( customDuration )};
			}
			else if( selectedDuration.equals( "Not Used in last 7 Days" ) )
			{
				customDuration = systemTime - 7 * 24 * 60 * 60;
				queryArgs = new String[]{String.valueOf( customDuration )};
			}
			else if( selectedDuration.equals( "Not Used in last 15 Days" ) )
			{
				customDuration = systemTime - 15 * 24 * 60 * 60;
				queryArgs = new String[]{String.valueOf( customDuration )};
			}
			else if( selectedDuration.equals( "Not Used in last 30 Days" ) )
			{
				// The longest window, 30 days, is 2,592,000 s, well within int range before it is
				// widened to long.
				customDuration = systemTime - 30 * 24 * 60 * 60;
				queryArgs = new String[]{String.valueOf( customDuration )};
			}

			// A label that matches no branch leaves customDuration at 0 and leaves queryArgs as
			// the previous load set it.
			Log.d("AppUsageTracking", "AppUsageUnusedListFragment: System Millis:" + systemTime + " Query From Millis:" + customDuration);
		}

		return new CursorLoader
		(
				getActivity(), 
				uri, 
				projection, 
				null, 
				queryArgs, 
				null
				);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onLoaderReset(Loader<Cursor> loader) 
	{
		Log.i("AppUsageTracking", "AppUsageUnusedListFragment: onLoaderReset called...");

		// swapCursor exists on the cursor adapter only from API 11, hence the version check; only
		// an AppUsageAdapter has its cursor cleared.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
		{
			try
			{
				// check if adapter is AppUsageAdapter
				if ( adapter instanceof AppUsageAdapter )
				{
					((AppUsageAdapter) adapter).swapCursor(null);
				}
			}
			catch (Exception e)
			{
				Log.e("AppUsageTracking",
						"AppUsageUnusedListFragment: Following exception occured while handling onLoaderReset...",
						e);
			}
		}
	}

	@Override
	public void onResume() 
	{
		super.onResume();
	}

	@Override
	public void onPause() 
	{
		super.onPause();
	}

	@Override
	public void onStop() 
	{
		super.onStop();
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo info) 
	{
		try
		{
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) info;

			// Uses the same position-to-row mapping as onContextItemSelected.
			resultCursor.moveToPosition(menuInfo.position);
			final String app = resultCursor.getString(resultCursor.getColumnIndex("app"));

			Log.d("AppUsageTracking", "AppUsageUnusedListFragment: Row: "
					+ menuInfo.position + " App: " + app);

			// Set the Title
			menu.setHeaderTitle(app);

			// Creating menu item
			final String[] menuItems = getResources().getStringArray(R.array.context_menu_values);

			for (int i = 0; i < menuItems.length; i++)
			{
				// Each item's id and order equal its array index, which onContextItemSelected uses to look
				// the option back up.
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
		catch (Exception e)
		{
			// A long press on the single no-data row ends up here, because resultCursor then has
			// no row at that position.
			Log.e("AppUsageTracking",
					"AppUsageUnusedListFragment: Following exception occured while creating context menu...",
					e);
			Toast.makeText(getActivity(), "Cannot create context menu due to some problem..Please relaunch the page...", Toast.LENGTH_LONG).show();
		}
	}
}
