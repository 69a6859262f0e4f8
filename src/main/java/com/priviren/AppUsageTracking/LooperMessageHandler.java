/*
 * Handles each message by only logging its obj, which must be non-null.
 */
package com.priviren.AppUsageTracking;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class LooperMessageHandler extends Handler {
	
	public final void handleMessage(Message message) {
		Log.d("AppUsageTracking", "LooperThread: Received message to be handled: " + message.obj.toString());
	}
}
