/*
 * Handles the answer to EmailPreference's attach-logs dialog. On the positive button it collects
 * recent logs, writes them to a folder on external storage named by the current time, and records
 * that file as the preference's attachment. In every case it then asks the preference to send the
 * email.
 */
package com.priviren.AppUsageTracking.preferences;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.priviren.AppUsageTracking.AppUsageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class EmailDialogListener implements DialogInterface.OnClickListener {

  /**
   * The listener writes this preference's attachment and mimeType fields, which sendEmail then
   * reads and clears.
   */
  final EmailPreference preference;

  EmailDialogListener(EmailPreference preference) {
    this.preference = preference;
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      Log.d("AppUsageTracking", "SD Card Present:" + AppUsageUtils.isExternalStorageMounted());
      final String logs = preference.collectLogs();
      // Writes a file only when the logs are non-empty and external storage is mounted; otherwise
      // the email goes out with no attachment.
      if (logs != null && logs.length() > 0 && AppUsageUtils.isExternalStorageMounted()) {
        // we have some logs
        final File sdcard = Environment.getExternalStorageDirectory();

        final Date now = new Date(System.currentTimeMillis());
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

        // Each press gets its own folder under AppUsageTracker, named by the time to the second in
        // yyyyMMddHHmmss form.
        final String current_dir = sdcard.getAbsolutePath() + "/AppUsageTracker/" + formatter.format(now);
        Log.d("AppUsageTracking", "Writing log to directory: " + current_dir);
        File dir = new File(current_dir);
        dir.mkdirs();
        File file = new File(dir, "logcat_text.log");
        try {
          try (FileOutputStream fstream = new FileOutputStream(file)) {
            fstream.write(logs.toString().getBytes());
          }

          preference.attachment = Uri.fromFile(file);
          preference.mimeType = "text/html";
        } catch (Exception e) {// Catch exception if any
          e.printStackTrace();
        }
      }
    }
    // Runs for both buttons, so choosing "Don't Include" still sends the email.
    this.preference.sendEmail();
  }
}
