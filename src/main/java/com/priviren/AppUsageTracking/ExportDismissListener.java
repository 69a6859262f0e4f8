package com.priviren.AppUsageTracking;

import android.content.DialogInterface;

/**
 * Marks the export as cancelled once the progress dialog is dismissed.
 */
final class ExportDismissListener implements DialogInterface.OnDismissListener{
	final ExportAsyncTask exporter;

	ExportDismissListener(ExportAsyncTask exportTask) {
		exporter = exportTask;
	}

	/**
	 * Every dismissal sets the flag, and nothing in the task resets it.
	 */
	public final void onDismiss(DialogInterface dialogInterface) {
		exporter.cancelled = true;		
	}
}
