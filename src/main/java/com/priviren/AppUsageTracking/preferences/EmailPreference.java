/*
 * Preference row that opens an email chooser with a recipient, subject and body set by the app.
 * When log attaching is enabled, a click first shows a non-cancelable dialog. EmailDialogListener
 * may then gather the last ten minutes of logcat through collectLogs, save it to a file and set
 * attachment and mimeType before calling sendEmail. sendEmail builds the ACTION_SEND intent and
 * clears those two fields afterwards.
 */
package com.priviren.AppUsageTracking.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EmailPreference extends Preference {

  private String email = null;
  /**
   * Package-visible so EmailDialogListener can set it; it takes effect only when attachment is set
   * too.
   */
  String mimeType = null;
  Uri attachment = null;
  /**
   * Set by enableAttachLogs; onClick uses it to choose between showing the dialog and sending at
   * once.
   */
  boolean attachLogs = false;
  private String subject = null;
  private String body = null;
  /**
   * Kept from the constructor and used to build the dialog.
   */
  private Context context = null;

  public EmailPreference(final Context context) {
    super(context);
    this.context = context;
  }

  public EmailPreference(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public EmailPreference(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
  }

  /**
   * Helper function to filter the log line.
   */
  private static String filterLogLine(String line, long cutoff) {
    // Separator lines in logcat output, such as buffer headers, are dropped.
    if (line.startsWith("---------")) {
      return null;
    }

    // With "-v time", each line starts with an 18-character "MM-dd HH:mm:ss.SSS" timestamp that
    // carries no year.
    final SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());
    final String date = line.substring(0, 18);
    Date lineTime;
    try {
      lineTime = formatter.parse(date);
      // A stamp without a year parses into 1970, so the cutoff's year is copied in to make the two
      // times comparable.
      lineTime.setYear(new Date(cutoff).getYear());
    } catch (ParseException e) {
      Log.v("AppUsageTracking", "Not able to parse date string:" + date);
      // Lines that do not start with a parseable timestamp are kept, not dropped.
      return line;
    }

    // Keeps lines at or after the cutoff: with a cutoff ten minutes ago, a line from five minutes
    // ago stays and one from fifteen minutes ago is dropped.
    if (cutoff <= lineTime.getTime()) {
      return line;
    } else {
      return null;
    }
  }

  /**
   * Sends an email with whatever is set up in the preference.
   */
  final void sendEmail() {
    // Does nothing unless at least one of recipient, subject or body is non-empty.
    if (TextUtils.isEmpty(email) != true || TextUtils.isEmpty(subject) != true
            || TextUtils.isEmpty(body) != true) {
      final Intent intent = new Intent(Intent.ACTION_SEND);
      if (TextUtils.isEmpty(email) != true) {
        // A comma-separated value becomes several recipients, e.g. "a,b" yields the two entries
        // "a" and "b", split exactly as written.
        if (email.contains(",")) {
          intent.putExtra(Intent.EXTRA_EMAIL, email.split(","));
        } else {
          intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        }
      }
      if (TextUtils.isEmpty(subject) != true) {
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
      }
      if (TextUtils.isEmpty(body) != true) {
        intent.putExtra(Intent.EXTRA_TEXT, body);
      }
      String itype = "text/html";
      // The attachment and its type are used only together; if either is missing, the type stays
      // text/html.
      if (attachment != null && TextUtils.isEmpty(mimeType) != true) {
        intent.putExtra(Intent.EXTRA_STREAM, attachment);
        itype = mimeType;
      }
      intent.setType(itype);
      // Checks that some app can take the intent before opening the chooser, so a device with no
      // mail app shows a toast instead.
      if (intent.resolveActivity(getContext().getPackageManager()) != null) {
        getContext().startActivity(Intent.createChooser(intent, "Send mail"));
      } else {
        Toast.makeText(getContext(), "No apps present to send the mail!", Toast.LENGTH_LONG).show();
      }
      // reset after sending the mail.
      attachment = null;
      mimeType = null;
    }
  }

  /**
   * Collect the logs from the OS and filter them based on timestamps, newest first.
   */
  final String collectLogs() {
    StringBuilder logs = new StringBuilder();
    try {
      final ArrayList<String> commandLine = new ArrayList<String>();
      commandLine.add("logcat");
      commandLine.add("-d");
      commandLine.add("-v");
      commandLine.add("time");
      // Below Jelly Bean, tag filters keep only runtime errors and this app's tag; from Jelly Bean
      // on, no filter is passed.
      if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
        final String[] filters = {"AndroidRuntime:E", "AppUsageTracking:V", "*:S"};
        int length = filters.length;
        for (int i = 0; i < length; i++) {
          commandLine.add(filters[i]);
        }
      }
      Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[0]));

      BufferedReader bufferedReader = new BufferedReader(
              new InputStreamReader(process.getInputStream()));

      String line;
      // 10 * 60 * 1000 = 600000 ms, so only the last ten minutes of lines are kept.
      final long cutoff = System.currentTimeMillis() - (10 * 60 * 1000L); // 10 mins back
      while ((line = bufferedReader.readLine()) != null) {
        line = filterLogLine(line, cutoff);
        if (line != null) {
          // Inserting at the front puts the newest line first, and each line is followed by a
          // blank line: reading A then B gives B, blank, A, blank.
          logs.insert(0, System.getProperty("line.separator"));
          logs.insert(0, System.getProperty("line.separator"));
          logs.insert(0, line);
        }
      }
      bufferedReader.close();
      process.destroy();
    } catch (IOException e) {
      // On failure, whatever lines were gathered so far are still returned, possibly none.
      Log.e("AppUsageTracking", "Following exception occured while getting logs..", e);
    }
    // Never null; an empty string means no lines passed the filter.
    return logs.toString();
  }

  /**
   * If is specified to enable logs, then show a dialog where user can choose to attach debug logs or
   * not.
   */
  public final void enableAttachLogs() {
    this.attachLogs = true;
  }

  /**
   * Sets the recipient of the email.
   */
  public final void setRecipients(String email) {
    this.email = email;
  }

  /**
   * set email subject.
   */
  public final void setSubject(String subject) {
    this.subject = subject;
  }

  /**
   * set email body.
   */
  public final void setBody(String body) {
    this.body = body;
  }

  /**
   * overridden method from {@link Preference}
   */
  @Override
    protected void onClick() {
    // With attaching enabled, the send happens from the dialog's listener instead of here.
    if (attachLogs) {
      final DialogInterface.OnClickListener listener = new EmailDialogListener(this);

      AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
      alertDialog.setTitle("Attach Debug Logs");
      // Not cancelable, so the user must pick a button, and both buttons lead to a send.
      alertDialog.setCancelable(false);
      alertDialog.setMessage(
              "Would you like to include app logs, in case you are reporting an issue. " +
                      "This would help the developer in debugging. Would you like to include it?"
      );

      alertDialog.setPositiveButton("Include", listener);
      alertDialog.setNegativeButton("Don't Include", listener);
      alertDialog.create();
      alertDialog.show();
    } else {
      this.sendEmail();
    }
  }
}
