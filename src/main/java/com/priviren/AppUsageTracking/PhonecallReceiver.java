/*
 * Maps each phone-state broadcast's EXTRA_STATE string to a TelephonyManager call state, drops
 * repeats of the last state, and turns each transition into one of five abstract callbacks that
 * subclasses implement. Ringing starts an incoming call, and off-hook from any state but ringing
 * starts an outgoing one. Idle ends the call, and it is reported as missed if it came straight
 * from ringing. lastState and isIncoming are static, so every instance of every subclass shares
 * one view of the call.
 */
package com.priviren.AppUsageTracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Turns the phone-state broadcasts into call start and end events. The last state is static,
 * because the system makes a new receiver for each broadcast.
 */
public abstract class PhonecallReceiver extends BroadcastReceiver {

	private static int lastState = TelephonyManager.CALL_STATE_IDLE;
	private static boolean isIncoming = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		String stateExtra = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		// A missing or unrecognised state string counts as idle, so a broadcast with no extra ends
		// the call in progress.
		int state = TelephonyManager.CALL_STATE_IDLE;
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateExtra)) {
			state = TelephonyManager.CALL_STATE_RINGING;
		} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateExtra)) {
			state = TelephonyManager.CALL_STATE_OFFHOOK;
		}
		Log.v("AppUsageTracking", "Phone state: " + stateExtra);
		// Repeats fire nothing: two RINGING broadcasts in a row start only one incoming call.
		if (state == lastState) {
			return;
		}
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			isIncoming = true;
			onIncomingCallStarted();
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			// Off-hook after ringing answers the incoming call, which has started already.
			if (lastState != TelephonyManager.CALL_STATE_RINGING) {
				isIncoming = false;
				onOutgoingCallStarted();
			}
			break;
		default:
			if (lastState == TelephonyManager.CALL_STATE_RINGING) {
				onMissedCall();
			} else if (isIncoming) {
				onIncomingCallEnded();
			} else {
				onOutgoingCallEnded();
			}
			break;
		}
		// This is updated only after the callbacks, so every branch above compares against the
		// previous state.
		lastState = state;
	}

	protected abstract void onIncomingCallStarted();

	protected abstract void onOutgoingCallStarted();

	protected abstract void onIncomingCallEnded();

	protected abstract void onOutgoingCallEnded();

	protected abstract void onMissedCall();
}
