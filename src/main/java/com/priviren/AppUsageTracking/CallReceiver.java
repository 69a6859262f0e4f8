/*
 * Mirrors the phone's call state into AppUsageTrackingService.callActive: an incoming or outgoing
 * call start sets it true, and a call end or missed call sets it false, which lets the service
 * start tracking while the device is locked.
 */
package com.priviren.AppUsageTracking;

import android.util.Log;

public class CallReceiver extends PhonecallReceiver {

	
	@Override
	public final void onIncomingCallStarted() {
		Log.v("AppUsageTracking","Incoming Call started...");
		AppUsageTrackingService.callActive = true;
	}
	@Override
	protected final void onOutgoingCallStarted() {
		Log.v("AppUsageTracking","Outgoing Call started...");
		AppUsageTrackingService.callActive = true;
	}
	@Override
	protected final void onIncomingCallEnded() {

		Log.v("AppUsageTracking","Incoming Call ended.");
		AppUsageTrackingService.callActive = false;
	}
	@Override
	protected final void onOutgoingCallEnded() {

		Log.v("AppUsageTracking","Outgoing Call ended.");
		AppUsageTrackingService.callActive = false;

	}
	@Override
	protected final void onMissedCall() {
		Log.v("AppUsageTracking", "Missed call..");
		AppUsageTrackingService.callActive = false;

	}

}
