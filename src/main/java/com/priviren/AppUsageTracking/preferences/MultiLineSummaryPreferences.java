/*
 * Extends Preference only to change how its summary is bound: after the standard binding, it finds
 * the summary TextView and removes both the single-line limit and the line-count limit.
 */
package com.priviren.AppUsageTracking.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A preference whose summary shows on as many lines as it needs.
 */
public class MultiLineSummaryPreferences extends Preference {

  public MultiLineSummaryPreferences(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onBindView(View view) {
    super.onBindView(view);
    TextView summary = (TextView) view.findViewById(android.R.id.summary);
    // Layouts without an android.R.id.summary view are left as the standard binding set them.
    if (summary != null) {
      summary.setSingleLine(false);
      summary.setMaxLines(Integer.MAX_VALUE);
    }
  }
}
