/*
 * Shows per-app usage totals for the period named by the fragment's tag and lets the user act on
 * each app. onResume restarts loader 2, and onCreateLoader picks a grouped query URI and, for a
 * limited period, a start time in epoch seconds. onLoadFinished filters the rows, formats
 * durations, may put a Total Usage row first, and posts the new adapter to the main thread.
 * usageCursor is the shared state that maps list positions back to rows, both for the click
 * handler that opens a chart and for the context menu. A swipe refresh reruns the loader from a
 * background LooperThread, which onLoadFinished then quits.
 */
package com.priviren.AppUsageTracking;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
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
import java.util.Set;

public final class AppUsageListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	ListView listView;
	
	/**
	 * Column order is relied on: onLoadFinished copies rows with getString(1), (2) and (3), so
	 * app_pkg, app and duration must stay at indexes 1 to 3. The same array is the projection for
	 * the list query, the chart query and both MatrixCursors.
	 */
	String[] projection = new String[] { "_id", "app_pkg", "app", "duration" };

	/**
	 * Paired by position with the from array in onLoadFinished: app_pkg feeds app_icon, app feeds
	 * application_entry and duration feeds duration_entry.
	 */
	int[] viewIds = new int[] { R.id.app_icon, R.id.application_entry, R.id.duration_entry };
	/**
	 * Replaced on every load, either by an AppUsageAdapter over usageCursor or by a one-row
	 * ArrayAdapter. The posted runnables read it when they run, so the newest adapter is the one
	 * that gets set.
	 */
	ListAdapter adapter = null;
	/**
	 * Holds the rows exactly as the list shows them, so list positions index it directly, and the
	 * Total Usage row, when present, is position 0. It is null after showEmptyList.
	 */
	MatrixCursor usageCursor = null;
	Cursor chartCursor = null;
	/**
	 * Holds the single cutoff argument from the last onCreateLoader. onItemClick reuses it, so a
	 * chart covers the same window as the list.
	 */
	String[] queryArgs = null;
	Uri queryUri = null;

	/**
	 * These are static, so every instance shares them. Each load that keeps a row overwrites them
	 * with its first row and its tag, and showEmptyList clears them.
	 */
	public static String firstAppPkg, firstAppName, firstAppPeriod;

	/**
	 * Compared against exact labels such as "All", "Today" and "Last 6 Hours"; null is treated
	 * like "All". Each instance keeps the period of its own tag.
	 */
	String selectedPeriod;
	
	private Set doNotTrackPkgs = null;
	SwipeRefreshLayout swipeRefresh = null;
	/**
	 * Created by UsageRefreshListener on a swipe, then quit and set back to null in onLoadFinished
	 * so that the next swipe starts a fresh thread.
	 */
	LooperThread refreshThread = null;

	/**
	 * Shows a single no_data row. SafeSetAdapterRunnable skips a null listView, so this can run
	 * before the view exists. Clearing usageCursor stops the click and menu handlers from indexing
	 * rows of an earlier load.
	 */
	private void showEmptyList() {
		adapter = new ArrayAdapter(getActivity(), R.layout.listrow, R.id.textview,
				new String[] { getString(R.string.no_data) });
		new Handler(Looper.getMainLooper()).post(new SafeSetAdapterRunnable(this));
		firstAppPkg = null;
		firstAppName = null;
		firstAppPeriod = null;
		usageCursor = null;
	}

	/**
	 * Inflates the list and swipe layout and wires the listeners. The loader is started in
	 * onResume, not here, and the spinner turned on here stays until onLoadFinished turns it off.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("AppUsageTracking",
				"AppUsageListFragment: onCreateView getting called...");

		View fragmentView = inflater.inflate(R.layout.list_view, container, false);
		listView = (ListView) fragmentView.findViewById(R.id.ListView);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		@SuppressWarnings("unused")
		int displayWidth = display.getWidth();
		listView.setOnItemClickListener(this);

		swipeRefresh = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe);
		
		swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_dark,
				android.R.color.holo_blue_light, android.R.color.holo_green_light,
				android.R.color.holo_green_light);
		swipeRefresh.setOnRefreshListener(new UsageRefreshListener(this));
		
		listView.setOnCreateContextMenuListener(this);
		swipeRefresh.setRefreshing(true);
		return fragmentView;
	}

	/**
	 * Takes the period from the fragment tag before onResume runs the query, since onCreateLoader,
	 * onItemClick and the share text all depend on it.
	 */
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		selectedPeriod = getTag();
		doNotTrackPkgs = DoNotTrackRegistry.getDoNotTrackPackages(getActivity());
		Log.d("AppUsageTracking",
				"AppUsageListFragment: Restarting the loader...");
	}

	/**
	 * Builds the list from the loader's cursor in three steps. Each row is filtered and formatted
	 * into listCursor, optionally copied behind a Total Usage row into usageCursor, and then the
	 * adapter is posted. Any exception is logged and swallowed.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		Log.i("AppUsageTracking",
				"AppUsageListFragment: onLoadFinished called...");

		try {
			Log.d("AppUsageTracking",
					"AppUsageListFragment: Populating the list...");

			Log.d("AppUsageTracking",
					"AppUsageListFragment: Executed Query to update List: Got rows:" + cursor.getCount());

			if (cursor.moveToFirst()) {
				String[] from = new String[] { "app_pkg", "app", "duration" };
				@SuppressWarnings("resource")
				MatrixCursor listCursor = new MatrixCursor(projection);
				// rowNum numbers the kept rows from 0 for the _id column, counter counts them and
				// usage sums their raw durations. Skipped rows touch none of the three.
				int rowNum = 0, counter = 0, usage = 0;
				boolean firstAppDone = false;
				Integer duration;
				String appPkg, appName, appDuration;

				SharedPreferences sharedPref = PreferenceManager
						.getDefaultSharedPreferences(getActivity());
				// Off by default, so rows of uninstalled packages are hidden unless the setting is
				// on.
				boolean showDeletedApps = sharedPref.getBoolean(
						SettingsActivityNew.PREF_SHOW_DELETED_APP, false);
				PackageManager packageManager = getActivity().getPackageManager();
				
				do {
					appPkg = cursor.getString(cursor.getColumnIndex("app_pkg"));
					appName = cursor.getString(cursor.getColumnIndex("app"));
					duration = cursor.getInt(cursor.getColumnIndex("duration"));

					Log.d("AppUsageTracking",
							"AppUsageListFragment: Package " + appPkg + " system app: " + AppUsageUtils.isSystemApp(packageManager, appPkg));
					
					if(!showDeletedApps) {
						try {
							// Only the thrown NameNotFoundException matters. A continue inside a
							// do-while still runs moveToNext, so a skipped row does not stall the
							// loop.
							packageManager.getApplicationInfo(appPkg, 0);
							// app found hence installed so continue
						} catch (PackageManager.NameNotFoundException e) {
							Log.d("AppUsageTracking",
									"AppUsageListFragment: Package '" + appPkg + "' not found! Ignoring!");
							continue;
						} 
					}

					if (doNotTrackPkgs != null && doNotTrackPkgs.contains(appPkg)) {
						// app found but user does not want to track it.
						Log.d("AppUsageTracking",
								"AppUsageListFragment: Package '" + appPkg + "' is in Do Not Track! Ignoring!");
						continue;
					}

					// app found and need to be tracked so store in
					// listCursor
					if (!firstAppDone) {
						// The loader requests duration DESC, so the first row that passes both
						// filters is the top app for this period.
						firstAppName = appName;
						firstAppPkg = appPkg;
						firstAppPeriod = selectedPeriod;
						firstAppDone = true;
					}

					// Sums the raw int values before any formatting. For kept durations 3600 and
					// 120, usage becomes 3720, and only that total is formatted for the Total
					// Usage row.
					usage = usage + duration;

					appDuration = AppUsageUtils.getFormattedDuration(duration);

					// From here on the duration column holds display text, not a number; the share
					// action later rewrites this text.
					listCursor.addRow(new Object[] { rowNum++, appPkg, appName,
							appDuration });

					Log.d("AppUsageTracking",
							"AppUsageListFragment: " + appPkg + "  " + appName
									+ "  " + appDuration);

					counter++;
				} while (cursor.moveToNext());

				// counter is 0 when every row was filtered out, which also ends in the no-data
				// row.
				if (counter > 0) {
					boolean showTotalUsage = sharedPref
							.getBoolean(
									SettingsActivityNew.PREF_SHOW_TOTAL_USAGE,
									true);
					if (showTotalUsage) {
						// counter > 0 guarantees a first row, so the do-while reads a valid row
						// before calling moveToNext.
						listCursor.moveToFirst();
						rowNum = 0;
						// With the total row, each app shifts down by one. Two kept apps give
						// usageCursor rows 0 Total Usage, 1 first app and 2 second app, and row 0
						// has an empty package.
						usageCursor = new MatrixCursor(projection);
						usageCursor
								.addRow(new Object[] { rowNum++, "", "Total Usage",
										AppUsageUtils.getFormattedDuration(usage) });
						do {
							appPkg = listCursor.getString(1);
							appName = listCursor.getString(2);
							appDuration = listCursor.getString(3);
							usageCursor.addRow(new Object[] { rowNum++, appPkg,
									appName, appDuration });
						} while (listCursor.moveToNext());
					} else {
						usageCursor = listCursor;
					}

					adapter = new AppUsageAdapter(getActivity(), R.layout.list_items,
							usageCursor, from, viewIds);
					// When listView is null, the adapter and usageCursor are still updated but
					// nothing is posted.
					if (listView != null) {
						listView.setRecyclerListener(new RecycleIconListener(this));
						new Handler(Looper.getMainLooper())
								.post(new SetAdapterRunnable(this));
					}
				} else {
					showEmptyList();
				}
			} else {
				showEmptyList();
			}
			
			// Runs after both the filled and the empty branch, ending the spinner shown by
			// onCreateView or by a swipe.
			swipeRefresh.setRefreshing(false);
			// stop looperThread
			if (refreshThread != null) {
				try {
					// Both the looper and the thread are told to quit, and the field is cleared
					// even if that throws.
					refreshThread.getLooper().quit();
					refreshThread.quit();
				} catch (Exception e) {
					Log.e("AppUsageTracking",
							"AppUsageTrackingService: Following exception occured while stopping looper thread...", e);
				}
				refreshThread = null;
			}
		} catch (Exception e) {
			Log.e("AppUsageTracking",
					"AppUsageListFragment: Following exception occured while handling onLoadFinished...", e);
		}
	}

	/**
	 * Maps the chosen item back to its label and the long-pressed row back to usageCursor, then
	 * runs the action named by the label. It returns true in every case, which consumes the
	 * selection.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The item id is the array index assigned in onCreateContextMenu, so both methods must
		// read the same context_menu_values array.
		int menuItemIndex = item.getItemId();
		String[] menuItems = getResources().getStringArray(
				R.array.context_menu_values);
		String menuItemName = menuItems[menuItemIndex];

		String listItemAppName;
		String listItemPkgName;
		String listItemDuration;
		// info.position counts the Total Usage row when it is shown, which is why usageCursor is
		// read here and not the loader cursor.
		usageCursor.moveToPosition(info.position);
		listItemAppName = usageCursor.getString(usageCursor
				.getColumnIndex("app"));
		listItemPkgName = usageCursor.getString(usageCursor
				.getColumnIndex("app_pkg"));
		listItemDuration = usageCursor.getString(usageCursor
				.getColumnIndex("duration"));

		Log.i("AppUsageTracking", String.format(
				"Selected %s for item %s",
				menuItemName, listItemAppName));

		// Every action is ignored for the Total Usage row, whose package is empty.
		if ((listItemAppName != null)
				&& (listItemAppName.equalsIgnoreCase("Total Usage"))) {
			return true;
		}

		// Labels are matched case-insensitively against fixed English words. An array entry with
		// any other text falls through with no action.
		if (menuItemName.equalsIgnoreCase("launch")) {
			Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(
					listItemPkgName);
			try {
				// getLaunchIntentForPackage returns null for a package with no launch activity.
				// The resulting NullPointerException lands in the catch and shows the same toast.
				if (i.resolveActivity(getActivity().getPackageManager()) != null) {
					startActivity(i);
				} else {
					Log.i("AppUsageTracking",
							"AppUsageListFragment: '" + listItemAppName
									+ "' can not be launched!");
					Toast.makeText(getActivity(),
							listItemAppName + " can not be launched!",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e("AppUsageTracking",
						"AppUsageListFragment: '" + listItemAppName
								+ "' can not be launched!", e);
				Toast.makeText(getActivity(),
						listItemAppName + " can not be launched!",
						Toast.LENGTH_SHORT).show();
			}
		} else if (menuItemName.equalsIgnoreCase("uninstall")) {
			try {
				// ACTION_DELETE with a package: URI requests uninstalling that package, and
				// resolveActivity checks that some activity handles it.
				Uri packageUri = Uri.parse("package:" + listItemPkgName);
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
						packageUri);

				if (uninstallIntent.resolveActivity(getActivity()
						.getPackageManager()) != null) {
					startActivity(uninstallIntent);
				} else {
					Log.i("AppUsageTracking",
							"AppUsageListFragment: '" + listItemAppName
									+ "' can not be uninstalled!");
					Toast.makeText(getActivity(),
							listItemAppName + " can not be uninstalled!",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e("AppUsageTracking",
						"AppUsageListFragment: '" + listItemAppName
								+ "' can not be uninstalled!", e);
				Toast.makeText(getActivity(),
						listItemAppName + " can not be uninstalled!",
						Toast.LENGTH_SHORT).show();
			}
		} else if (menuItemName.equalsIgnoreCase("app info")) {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					Intent appInfoIntent = new Intent(
							Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri packageUri = Uri.parse("package:" + listItemPkgName);
					appInfoIntent.setData(packageUri);

					if (appInfoIntent.resolveActivity(getActivity()
							.getPackageManager()) != null) {
						startActivity(appInfoIntent);
					} else {
						Log.i("AppUsageTracking",
								"AppUsageListFragment: App info for "
										+ listItemAppName
										+ " can not be shown!");
						Toast.makeText(
								getActivity(),
								"App info for " + listItemAppName
										+ " can not be shown!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Log.i("AppUsageTracking",
							"AppUsageListFragment: App info for "
									+ listItemAppName + " can not be shown!");
					Toast.makeText(
							getActivity(),
							"App info for " + listItemAppName
									+ " can not be shown!",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e("AppUsageTracking",
						"AppUsageListFragment: App info for " + listItemAppName
								+ " can not be shown!", e);
				Toast.makeText(
						getActivity(),
						"App info for " + listItemAppName
								+ " can not be shown!", Toast.LENGTH_SHORT)
						.show();
			}

		} else if (menuItemName.equalsIgnoreCase("Do Not Track")) {
			ContentValues values = new ContentValues();
			values.put("app_pkg", listItemPkgName);
			values.put("app", listItemAppName);

			try {
				// Only an SQLException is caught, so the registry update, the toast and the loader
				// restart run only after the insert has returned.
				Uri mCurrentRowUri = getActivity().getContentResolver().insert(
						AppUsageProviderContract.doNotTrackAppsUri,
						values); // return row URI
				Log.d("AppUsageTracking",
						"AppUsageListFragment: Stored the App Usage info into DB:"
								+ listItemPkgName + " Received URI:"
								+ mCurrentRowUri);

				DoNotTrackRegistry.addDoNotTrackPackage(listItemPkgName);
				Toast.makeText(
						getActivity(),
						listItemAppName + " would not be tracked now!",
						Toast.LENGTH_SHORT).show();
				
				Log.d("AppUsageTracking",
						"AppUsageListFragment: Restarting the loader...");
				// Id 2 must match the id used in onResume() and RestartLoaderRunnable so the same query
				// is rerun.
				getActivity().getSupportLoaderManager().restartLoader(2, null, this);
			} catch (SQLException e) {
				Log.w("AppUsageTracking",
						"AppUsageListFragment: Sql Exception while storing do not track app: " + listItemPkgName, e);

				Toast.makeText(
						getActivity(),
						"Error occured while adding " + listItemAppName
								+ " for do not track!", Toast.LENGTH_LONG)
						.show();
			}
		} else if (menuItemName.equalsIgnoreCase("Keep On Tracking")) {
			try {
				Toast toast = null;
				// Returns false when the package is already listed, which selects the
				// already-present toast.
				if (KeepOnTrackApps.addKeepOnTrackApp(getActivity(), listItemPkgName,
						listItemAppName)) {
					toast = Toast.makeText(
							getActivity(),
							listItemAppName
									+ " would be tracked even if screen is locked!", Toast.LENGTH_LONG);
				} else {
					toast = Toast.makeText(getActivity(), listItemAppName
							+ " already present!", Toast.LENGTH_SHORT);
				}

				toast.show();
			} catch (SQLException e) {
				Log.w("AppUsageTracking",
						"AppUsageListFragment: Sql Exception while storing keep on track app: " + listItemPkgName, e);
				Toast.makeText(
						getActivity(),
						"Error occured while adding " + listItemAppName
								+ " for keep on track!", Toast.LENGTH_LONG)
						.show();
			}
		} else if (menuItemName.equalsIgnoreCase("share")) {
			StringBuilder message = new StringBuilder();
			// Expands the unit letters of the formatted duration in order. No inserted word
			// contains a letter that is replaced later, so 1h30m becomes 1 hour30 min.
			message.append(listItemAppName
					+ " App(https://play.google.com/store/apps/details?id="
					+ listItemPkgName + ")" + " is used for "
					+ listItemDuration.replace("h", " hour")
							.replace("m", " min").replace("s", " sec")
							.replace("d", " day"));
			message.append(" ");

			// Period
			if ("Today".equals(selectedPeriod)) {
				message.append("Today".toLowerCase());
				message.append(" ");
			} else if (selectedPeriod != null && !selectedPeriod.equals("All")) {
				message.append("during ");
				message.append(selectedPeriod.toLowerCase());
				message.append(" ");
			}

			message.append("on my device. \n");
			message.append("Powered By App Usage Tracker (https://play.google.com/store/apps/details?id=com.example.AppUsageTracking)");
			Log.d("AppUsageTracking",
					"AppUsageListFragment: Share message: "
							+ message.toString());
			AppUsageUtils.shareText(getActivity(), message.toString());
		}

		return true;

	}
	
    /**
     * Null or All uses the grouped overall URI with no arguments. Any other label uses the
     * custom-duration URI with a start time as its only selection argument, and both sort by
     * duration DESC.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
	public final Loader<Cursor> onCreateLoader(final int id, Bundle args) {
		if ((selectedPeriod == null) || (selectedPeriod.equals("All"))) {
			queryUri = AppUsageProviderContract.usageGroupByCustomUri;
			return new CursorLoader(getActivity(), queryUri, projection, null, null, "duration DESC");
		} else {
			queryUri = AppUsageProviderContract.usageGroupByCustomDurationUri;

			// The current time in whole seconds after dividing by 1000; every cutoff below is in
			// seconds too.
			long systemMillis = System.currentTimeMillis() / 1000;
			long queryFrom = 0;
			if (selectedPeriod.equals("Last 60 Minutes")) {
				// For example, Last 60 Minutes subtracts 3600 seconds and Last 6 Hours subtracts
				// 21600.
				queryFrom = systemMillis - (60 * 60);
				queryArgs = new String[] { String.valueOf(queryFrom) };
			} else if (selectedPeriod.equals("Last 6 Hours")) {
				queryFrom = systemMillis - (6 * 60 * 60);
				queryArgs = new String[] { String.valueOf(queryFrom) };
			} else if (selectedPeriod.equals("Last 12 Hours")) {
				queryFrom = systemMillis - (12 * 60 * 60);
				queryArgs = new String[] { String.valueOf(queryFrom) };
			} else if (selectedPeriod.equals("Last 24 Hours")) {
				queryFrom = systemMillis - (24 * 60 * 60);
				queryArgs = new String[] { String.valueOf(queryFrom) };
			} else if (selectedPeriod.equals("Today")) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(new Date(System.currentTimeMillis()));
				// Seconds since local midnight, taken from the calendar fields. At 09:30:15 this
				// is 9*3600 + 30*60 + 15 = 34215, so the cutoff falls at the start of the current
				// local day.
				int secondsPassed = cal.get(Calendar.HOUR_OF_DAY) * 3600
						+ cal.get(Calendar.MINUTE) * 60
						+ cal.get(Calendar.SECOND);
				queryFrom = systemMillis - (secondsPassed);
				queryArgs = new String[] { String.valueOf(queryFrom) };
			} else if (selectedPeriod.equals("Last 7 Days")) {
				// The day products stay within int before widening; 30 days is 2592000 seconds.
				queryFrom = systemMillis - (7 * 24 * 60 * 60);
				queryArgs = new String[] { String.valueOf(queryFrom) };
			} else if (selectedPeriod.equals("Last 15 Days")) {
				queryFrom = systemMillis - (15 * 24 * 60 * 60);
				queryArgs = new String[] { String.valueOf(queryFrom) };
			} else if (selectedPeriod.equals("Last 30 Days")) {
				queryFrom = systemMillis - (30 * 24 * 60 * 60);
				queryArgs = new String[] { String.valueOf(queryFrom) };
			}

			Log.d("AppUsageTracking", "AppUsageListFragment: System Millis:"
					+ systemMillis + " Query From Millis:" + queryFrom);
			
			// If the label matched no branch, queryFrom stays 0 and queryArgs keeps its earlier
			// value, which can be null.
			return new CursorLoader(getActivity(), queryUri, projection, null,
					queryArgs, "duration DESC");
		}
	}

	/**
	 * Drops the adapter's cursor when the loader's data is reset. The ArrayAdapter used for the
	 * empty list holds no cursor and is skipped by the instanceof check.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public final void onLoaderReset(Loader<Cursor> loader) {
		Log.i("AppUsageTracking",
				"AppUsageListFragment: onLoaderReset called...");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				if (adapter instanceof AppUsageAdapter) {
					((AppUsageAdapter) adapter).swapCursor(null);
				}
			} catch (Exception e) {
				Log.e("AppUsageTracking",
						"AppUsageListFragment: Following exception occured while handling onLoaderReset...", e);
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Restarting, not initialising, reruns the query on every resume.
		getActivity().getSupportLoaderManager().restartLoader(2, null, this);
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Titles the menu with the pressed row's app name and adds each context_menu_values entry with
	 * its array index as both id and order, which onContextItemSelected relies on. If usageCursor
	 * is null, as after showEmptyList, the lookup throws and the catch shows a toast instead.
	 */
	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		try {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			usageCursor.moveToPosition(info.position);
			String listItemAppName = usageCursor.getString(usageCursor
					.getColumnIndex("app"));
			Log.d("AppUsageTracking", "AppUsageListFragment: Row: "
					+ info.position + " App: " + listItemAppName);
			menu.setHeaderTitle(listItemAppName);
			String[] menuItems = getResources().getStringArray(
					R.array.context_menu_values);
			for (int i = 0; i < menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		} catch (Exception e) {
			Log.e("AppUsageTracking",
					"AppUsageListFragment: Following exception occured while creating context menu...", e);
			Toast.makeText(
					getActivity(),
					"Cannot create context menu due to some problem..Please relaunch the page...",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The Total Usage row uses an overall URI and any other row a detailed URI, in the plain or
	 * custom variant depending on the period. The package name is passed as the selection string,
	 * and limited periods reuse the cutoff left in queryArgs by onCreateLoader.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		try {
			usageCursor.moveToPosition(position); // set cursor to clicked row
			String appPkg = usageCursor.getString(usageCursor
					.getColumnIndex("app_pkg"));
			String appName = usageCursor.getString(usageCursor
					.getColumnIndex("app"));
			Log.d("AppUsageTracking", "AppUsageListFragment: Row: "
					+ position + " Package: " + appPkg + " App: " + appName);

			if ((selectedPeriod == null)
					|| (selectedPeriod.equals("All"))) {
				if (appName.equals("Total Usage")) {
					queryUri = AppUsageProviderContract.usageOverallUri;
				} else {
					queryUri = AppUsageProviderContract.usageDetailedUri;
				}

				chartCursor = getActivity().getContentResolver().query(queryUri,
						projection,
						appPkg, null, null);
			} else {
				if (appName.equals("Total Usage")) {
					queryUri = AppUsageProviderContract.usageOverallCustomUri;
				} else {
					queryUri = AppUsageProviderContract.usageDetailedCustomUri;
				}

				chartCursor = getActivity().getContentResolver().query(queryUri,
						projection,
						appPkg, queryArgs, null);
			}

			Log.d("AppUsageTracking",
					"AppUsageListFragment: Generating Chart...");

			UsageChart chart = new UsageChart();
			Intent chartIntent = chart.createChartIntent(getActivity(), chartCursor,
					selectedPeriod, appName);
			startActivity(chartIntent);
		} catch (Exception e) {
			Log.e("AppUsageTracking",
					"AppUsageListFragment: Some problem occured... Not able to generate Chart..",
					e);
			Toast.makeText(getActivity(),
					"Not able to generate chart due to some problem...",
					Toast.LENGTH_LONG).show();
		}
	}

}
