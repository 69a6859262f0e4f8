/*
 * Preference row that, when clicked, starts the share intent built by
 * AppUsageUtils.createShareIntent with the message set through setShareMessage. If building or
 * starting that intent throws, the user sees a short toast and the error is logged.
 */
package com.priviren.AppUsageTracking.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import com.priviren.AppUsageTracking.AppUsageUtils;

/**
 * A preference that starts the share intent from AppUsageUtils.createShareIntent with the set
 * message when clicked.
 */
public class SocialPreference extends Preference {

  /**
   * Still null at click time if setShareMessage was never called; it is passed on as is.
   */
  private String shareMessage = null;
  private Context context = null;

  public SocialPreference(Context context) {
    super(context);
    this.context = context;
  }

  public SocialPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public SocialPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
  }

  public final void setShareMessage(String shareMessage) {
    this.shareMessage = shareMessage;
  }

  @Override protected void onClick() {
    // Any exception from building or starting the intent is caught here, so the click ends in a
    // toast rather than propagating.
    try {
      context.startActivity(AppUsageUtils.createShareIntent(context, shareMessage, "com.example.AppUsageTracking"));
    } catch (Exception e) {
      Toast.makeText(context, "Can not share the app...", Toast.LENGTH_SHORT).show();
      Log.e("AppUsageTracking", "SocialPreference: Can not share the app...");
    }
  }
}
