/*
 * Dialog preference that picks a time of day with a TimePicker and stores it as an "hour:minute"
 * string. onSetInitialValue parses the stored string into hour and minute, the picker is loaded
 * from them when the dialog opens, and a confirmed dialog reads them back and persists them. The
 * summary shows the same time in 12-hour form.
 */
package com.priviren.AppUsageTracking.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.priviren.AppUsageTracking.R;

public class TimePreference extends DialogPreference {
  /**
   * Held in 24-hour form, as the picker reports it.
   */
  private int hour = 0;
  private int minute = 0;

  private TimePicker picker = null;

  public TimePreference(Context ctxt) {
    this(ctxt, null);
  }

  public TimePreference(Context ctxt, AttributeSet attrs) {
    this(ctxt, attrs, 0);
  }

  public TimePreference(Context ctxt, AttributeSet attrs, int defStyle) {
    super(ctxt, attrs, defStyle);

    setPositiveButtonText(R.string.set);
    setNegativeButtonText(R.string.cancel);
  }

  @Override public CharSequence getSummary() {

    String am = " AM";

    StringBuilder builder;
    // Converts to 12-hour display: 13:05 shows "01:05 PM", 12:30 shows "12:30 PM", and 0:15 shows
    // "00:15 AM" because midnight is left as 00.
    if (hour > 12) {
      builder = new StringBuilder();
      builder.append(String.format("%02d", (hour - 12)));
      builder.append(":");
      builder.append(String.format("%02d", minute));
      am = " PM";
    } else {
      if (hour == 12) {
        builder = new StringBuilder();
        builder.append(String.format("%02d", (hour)));
        builder.append(":");
        builder.append(String.format("%02d", minute));
        am = " PM";
      } else {
        builder = new StringBuilder();
        builder.append(String.format("%02d", (hour)));
        builder.append(":");
        builder.append(String.format("%02d", minute));
      }
    }
    return builder.append(am).toString();
  }

  @Override protected void onBindDialogView(View v) {
    super.onBindDialogView(v);
    // The picker already exists here, since onCreateDialogView builds it before the view is bound.
    picker.setCurrentHour(hour);
    picker.setCurrentMinute(minute);
  }

  @Override protected View onCreateDialogView() {
    picker = new TimePicker(getContext());
    return (picker);
  }

  @Override protected void onDialogClosed(boolean positiveResult) {
    super.onDialogClosed(positiveResult);

    if (positiveResult) {
      hour = picker.getCurrentHour();
      minute = picker.getCurrentMinute();

      setSummary(getSummary());
      // Saved without zero padding, so 9:05 is stored as "9:5"; Integer.parseInt in
      // onSetInitialValue reads both padded and unpadded parts.
      String time = String.valueOf(hour) + ":" + String.valueOf(minute);
      // If a change listener rejects the value, nothing is persisted, though hour, minute and the
      // summary have already been updated.
      if (callChangeListener(time)) {
        persistString(time);
        notifyChanged();
      }
    }
  }

  @Override protected Object onGetDefaultValue(TypedArray a, int index) {
    return (a.getString(index));
  }

  @Override protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    String time = null;

    if (restoreValue) {
      // With nothing persisted and no default given, "00:00" is used.
      time =
          getPersistedString(defaultValue == null ? "00:00" : defaultValue.toString());
    } else {
      time = defaultValue.toString();
    }
    hour = Integer.parseInt(time.split(":")[0]);
    minute = Integer.parseInt(time.split(":")[1]);

    setSummary(getSummary());

  }
}
