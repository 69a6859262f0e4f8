/*
 * Preference row that, when clicked, opens the URL given through setUrl in whatever app handles
 * ACTION_VIEW for it.
 */
package com.priviren.AppUsageTracking.preferences;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;

public class WebPreference extends Preference {

  private String url = null;

  public WebPreference(Context context) {
    super(context);
  }

  public WebPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public WebPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public final void setUrl(String url) {
    this.url = url;
  }

  @Override protected void onClick() {
    // A null or empty URL makes the click do nothing.
    if (TextUtils.isEmpty(url) != true) {
      final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      getContext().startActivity(intent);
    }
  }
}
