/*
 * Exports the usage rows for the label passed as the first argument to a CSV file on external
 * storage, working off the UI thread, then either offers the file to a mail app or shows a dialog
 * with its path. onPreExecute shows a cancelable progress dialog whose dismiss listener sets the
 * cancelled flag. doInBackground writes a header, one line per cursor row and a total footer, and
 * returns the file, or null on any failure. onPostExecute dismisses the dialog and, unless
 * cancelled, starts the mail chooser or shows the result dialog; a null file gives a toast
 * instead.
 */
package com.priviren.AppUsageTracking;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Exports the app usage for the selected duration.
 * 
 */
public final class ExportAsyncTask extends AsyncTask<String, Integer, File>{

	/**
	 * Package-private because OpenFileClickListener starts its chooser through this context.
	 */
	Context context = null;
	private Dialog progressDialog;
	private boolean sendByMail = false;
	/**
	 * Gives each export its own directory, named by a 14-digit timestamp ordered from year down to
	 * second.
	 */
	private SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
	private Date exportDate = null;
	private String appLabel = null;
	private String exportDir = null;
	/**
	 * Set by ExportDismissListener when the progress dialog is dismissed; onPostExecute then
	 * neither mails nor shows the result dialog.
	 */
	boolean cancelled = false;
	private DateFormat dateFormat = null;
	/**
	 * Fallback pattern, replaced in doInBackground when the system date format is available; it
	 * also appears in the CSV header.
	 */
	private String dateFormatPattern = "dd/MMM/yyyy HH:mm:ss"; 
	/**
	 * The same name is used for writing, for the result message and for the open-report file URI.
	 */
	private String fileName = "AppUsage.csv";

	public ExportAsyncTask(Context context, boolean sendByMail) {
		this.context = context;
		this.sendByMail = sendByMail;			
	}

	@Override
	protected File doInBackground(String... packageName) {
		int totalDuration = 0;
		SimpleDateFormat sdf = null;
		MatrixCursor cursor = null;
		FileOutputStream out = null;
		String dateFormat = android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.System.DATE_FORMAT);
		if(TextUtils.isEmpty(dateFormat))
		{
			Log.e("AppUsageTracking", "Not able to get the date/time format...");
			sdf = new SimpleDateFormat(dateFormatPattern, Locale.getDefault());
		} else
		{
			// Appends a time part to the system date pattern, so a setting of "dd-MM-yyyy" becomes
			// "dd-MM-yyyy HH:mm:ss".
			dateFormatPattern = dateFormat + " " + "HH:mm:ss";
			sdf =new SimpleDateFormat(dateFormatPattern, Locale.getDefault());			
		}
		// Stored in the field so onPostExecute can format exportDate in the mail body; the local
		// variable of the same name shadows it here.
		this.dateFormat = sdf;
		// With no argument, null is returned and onPostExecute shows the failure toast.
		if(packageName.length > 0)
		{
			appLabel = packageName[0];
			File exportFile = null;
			try
			{
				File rootDir = Environment.getExternalStorageDirectory();
				// Sample directory: yyyyMMddHHmmss
				exportDate = new Date(System.currentTimeMillis());
				// The full path becomes the external storage root plus /AppUsageTracker/, the
				// timestamp and then /AppUsage.csv.
				exportDir = rootDir.getAbsolutePath() + "/AppUsageTracker/" + fileNameFormat.format(exportDate);
				Log.d("AppUsageTracking", "Writing stats to directory: " + exportDir);
				File exportFileDir = new File(exportDir);
				// The mkdirs result is not checked; if the directory is missing, the
				// FileOutputStream constructor throws FileNotFoundException and the export returns
				// null.
				exportFileDir.mkdirs();
				exportFile = new File(exportFileDir, fileName);
				out = new FileOutputStream(exportFile);
				
				String header = "App Name" + "," + "Start Date/Time(" + dateFormatPattern + ")" + ","
						+ "Duration" + "," + "Raw Duration(Seconds)\n";
				out.write(header.getBytes("utf-8"));
				cursor = AppUsageUtils.getUsageCursor(appLabel, context);
				// An empty cursor still yields a file holding the header and a footer with a total
				// of 0.
				if(cursor.moveToFirst())
					do
					{
						// Column 3 holds seconds, so it is multiplied by 1000 to get the
						// milliseconds Date expects.
						Date startDate = new Date(cursor.getLong(3) * 1000);
						String usageLine = cursor.getString(2) + "," + this.dateFormat.format(startDate) + "," + 
								cursor.getString(4) + "," + cursor.getString(5) + "\n";
						// Column 5 is the raw duration in seconds, summed into an int for the
						// footer.
						totalDuration += cursor.getInt(5);
						out.write(usageLine.getBytes("utf-8"));
					}
				while(cursor.moveToNext());
				// The footer has no trailing newline and repeats the label in the name column.
				String footer = appLabel + "," + "Total Usage Duration" + "," + 
						AppUsageUtils.getFormattedDuration(totalDuration) + "," + totalDuration;
				out.write(footer.getBytes("utf-8"));
			} catch(FileNotFoundException fnfe)
			{
				Log.e("AppUsageTracking", "File Not Found Exception!!!", fnfe);
				exportFile = null;
			} catch(IOException ire)
			{
				Log.e("AppUsageTracking", "Some I/O exception occured!!!", ire);
				exportFile = null;
			} catch(Exception e)
			{
				Log.e("AppUsageTracking", "Some exception occured!!!", e);
				exportFile = null;
			} finally
			{
				// The stream and the cursor are closed whether or not writing succeeded.
				if(out != null)
				{
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(cursor != null)
				{
					cursor.close();
				}
			}
			return exportFile;
		} else
		{
			Log.w("AppUsageTracking", "Didn't get the duration to query");
			return null;
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(File exportFile) {
		Context context = this.context;
		try
		{
			// If onPreExecute failed to create the dialog, the NullPointerException is caught
			// below and the result is still handled.
			if(progressDialog.isShowing())
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch(Exception e)
		{
			Log.w("AppUsageTracking", "ExportAsyncTask: View not attached to window manager. Can't dismiss the progress dialog!", e);
		}
		if(exportFile != null)
		{
			if(sendByMail)
			{
				if(!cancelled)
				{
					if(exportFile != null)
					{
						Uri attachment = Uri.fromFile(exportFile);
						SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
						String to = sharedPref.getString(SettingsActivityNew.PREF_EMAIL_ID, "");
						Intent intent = new Intent(android.content.Intent.ACTION_SEND);
						// With no saved address, EXTRA_EMAIL is left out and the mail app opens
						// with no recipient.
						if(to != null && !to.equals(""))
						{
							// A list "a,b" is split into {"a","b"}; spaces around commas are kept.
							if(to.contains(","))
							{
								String toEmails[] = to.split(",");
								intent.putExtra(android.content.Intent.EXTRA_EMAIL, toEmails);
							}
							else
							{
								String toEmails[] = new String[1];
								toEmails[0] = to;
								intent.putExtra(android.content.Intent.EXTRA_EMAIL,	toEmails);							
							}
						}
						intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "App Usage Stats");
						// dateFormat is the field set in doInBackground, so the body uses the same
						// pattern as the CSV.
						intent.putExtra(android.content.Intent.EXTRA_TEXT, "Hello,\n\nPlease find attached the app usage for your android device as on " + dateFormat.format(exportDate)
								+ " for '" + appLabel + "'  duration.\n\nSent from App Usage Tracker App on Android Device.");
						intent.putExtra(android.content.Intent.EXTRA_STREAM, attachment);					
						intent.setType("text/csv");
						// Without a matching app, the result dialog is shown instead, with the
						// file path in its message.
						if(intent.resolveActivity(context.getPackageManager()) != null)
							context.startActivity(Intent.createChooser(intent, "Send mail"));
						else
						{
							AlertDialog.Builder builder = buildResultDialog("Export", "No apps present to send the mail! Usage details exported to file: " + exportDir +"/" + fileName, exportDir);
							builder.create();
							builder.show();
						}
					}
				}	else
					Log.d("AppUsageTracking", "Sending mail is cancelled.. ");
			} else
			{
				if(!cancelled)
				{
					AlertDialog.Builder builder = buildResultDialog("Export", "Usage details exported to file: " + exportDir +"/" + fileName, exportDir);
					builder.create();
					builder.show();
				}	else
					Log.d("AppUsageTracking", "Usage export is cancelled.. ");
			}
		} else
			Toast.makeText(context, "Can not export the usage..", Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onPreExecute() {
		Context context = this.context;
		try
		{
		// Initialize the progress dialog..
		if(progressDialog == null)
		{
			progressDialog = new Dialog(context);
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			// Being cancelable lets the back key dismiss it, which through the listener marks the
			// export as cancelled.
			progressDialog.setCancelable(true);
			if(progressDialog != null)
			{
				ProgressBar progressBar = new ProgressBar(this.context);
				progressBar.setIndeterminate(true);			
				progressDialog.addContentView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));			
				progressDialog.show();
				progressDialog.setOnDismissListener(new ExportDismissListener(this));
			}
		}
		} catch(Exception e)
		{
			Log.w("AppUsageTracking", "ExportAsyncTask: Some problem displaying the progress dialog! Would not show it!", e);
		}
	}

	/**
	 * Returns a builder with an OK button, plus an "Open report" button only when some app can
	 * view the CSV file URI.
	 */
	private AlertDialog.Builder buildResultDialog(String title, String message, final String folder) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setCancelable(true);
		builder.setMessage(message);
		builder.setPositiveButton("OK", null);
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK allows the view intent to be started from any kind of context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Points at the exported file itself, not the folder, despite the parameter name.
		String folderUri = "file://" + folder + "/" + fileName;
		Uri uri = Uri.parse(folderUri);
		
		Log.v("AppUsageTracking", "ExportAsyncTask: Folder URI: " + folderUri + " is uri proper? " + (uri != null));
		intent.setDataAndType(uri,"text/csv");
		if(intent.resolveActivity(context.getPackageManager()) != null)
			builder.setNeutralButton("Open report", new OpenFileClickListener(this, intent));
		return builder;
	}

}
