/*
 * When the result dialog's open-report button is clicked, a chooser titled "Open file" is started
 * for the given view intent, using the export task's context.
 */
package com.priviren.AppUsageTracking;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenFileClickListener implements DialogInterface.OnClickListener{
	final ExportAsyncTask exporter;
	final Intent intent;

	OpenFileClickListener(ExportAsyncTask exportTask, Intent intent) {
		exporter = exportTask;
		this.intent = intent;
	}

	/**
	 * The dialog and the button index are ignored.
	 */
	public final void onClick(DialogInterface dialogInterface, int i) {
		exporter.context.startActivity(Intent.createChooser(intent, "Open file"));
	}
}
