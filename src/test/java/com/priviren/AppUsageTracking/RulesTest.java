/*
 * Checks the helper rules the screens rely on, each through a small driver. Duration labels and
 * app names are called directly. The time summary, chart points and log filter are reached through
 * private members invoked by reflection. The time driver passes a stored string to
 * TimePreference's initial-value hook and reads back the summary. The chart driver builds a cursor
 * of (id, epoch seconds, duration) rows and reads the Y values of the first series UsageChart puts
 * in its Intent.
 */
package com.priviren.AppUsageTracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.database.MatrixCursor;

import com.priviren.AppUsageTracking.preferences.EmailPreference;
import com.priviren.AppUsageTracking.preferences.TimePreference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.achartengine.chart.TimeChart;
import org.achartengine.model.TimeSeries;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The rules the screens rest on: duration labels, app names, times, chart points and log lines. */
public class RulesTest extends AppTestCase {

	@Test
	public void formattedDurationShowsTheTwoLargestUnits() {
		assertEquals("59s", AppUsageUtils.getFormattedDuration(59));
		assertEquals("2m 5s", AppUsageUtils.getFormattedDuration(125));
		// 3725 = 3600 + 120 + 5, so hours and minutes show and the 5 seconds are dropped. When the
		// second unit is zero, as for 3600 below, a trailing space is left rather than trimmed.
		assertEquals("1h 2m", AppUsageUtils.getFormattedDuration(3725));
		assertEquals("1h ", AppUsageUtils.getFormattedDuration(3600));
		assertEquals("1d 1h", AppUsageUtils.getFormattedDuration(90061));
		// A month counts as 30 days (2592000 s), so 2 months plus 3 days reads 2mo 3d.
		assertEquals("2mo 3d", AppUsageUtils.getFormattedDuration(2 * 2592000 + 3 * 86400));
	}

	@Test
	public void appNameFromPackageLikeLabels() {
		// Package-like labels lose their first segment and a trailing com, and the remaining
		// segments are capitalised and joined with a space. Text without dots comes back as is,
		// and an empty string gives null.
		assertEquals("Foo Builder", AppUsageUtils.getAppName("x.foo.builder"));
		assertEquals("Example", AppUsageUtils.getAppName("x.example.com"));
		assertEquals("Plain Label", AppUsageUtils.getAppName("Plain Label"));
		assertNull(AppUsageUtils.getAppName(""));
	}

	private String timeSummary(String stored) {
		TimePreference time = new TimePreference(app);
		// Calls the framework hook as if there were no saved value and the given string were the
		// default.
		ReflectionHelpers.callInstanceMethod(time, "onSetInitialValue",
				ClassParameter.from(boolean.class, false), ClassParameter.from(Object.class, stored));
		return String.valueOf(time.getSummary());
	}

	@Test
	public void timeSummaryIsTwelveHour() {
		assertEquals("09:05 AM", timeSummary("9:5"));
		assertEquals("03:07 PM", timeSummary("15:07"));
		assertEquals("12:30 PM", timeSummary("12:30"));
		// Hour 0 prints as 00 with AM, not 12 AM, while hour 12 prints as 12 PM.
		assertEquals("00:15 AM", timeSummary("0:15"));
	}

	private List<Double> chartPoints(String duration, long... rows) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "date_time", "duration" });
		for (int i = 0; i < rows.length; i += 2) {
			cursor.addRow(new Object[] { i, rows[i], rows[i + 1] });
		}
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		TimeSeries series = ((TimeChart) new UsageChart().createChartIntent(activity, cursor, duration, "Alpha")
				.getSerializableExtra("chart")).getDataset().getSeriesAt(0);
		List<Double> points = new ArrayList<Double>();
		for (int i = 0; i < series.getItemCount(); i++) {
			points.add(series.getY(i));
		}
		return points;
	}

	@Test
	public void chartMergesRowsOfAMinuteAndFillsDaysWithoutUsage() {
		long minute = (System.currentTimeMillis() / 1000 / 60) * 60 - 3600;
		// The rows at +5 and +20 seconds share one minute and sum to 30 + 40 = 70. The row 300
		// seconds later stays its own point.
		assertEquals(List.of(70.0, 10.0), chartPoints("Today", minute + 5, 30, minute + 20, 40, minute + 300, 10));

		long now = System.currentTimeMillis() / 1000;
		long day = 86400;
		// By position, the six points run from six days ago to yesterday, one per day, with 0 for
		// days that have no rows.
		assertEquals(List.of(0.0, 120.0, 0.0, 0.0, 60.0, 30.0),
				chartPoints("Last 7 Days", now - 5 * day, 120, now - 2 * day, 60, now - day, 30));
		// Without yesterday's row there are still six points, so the range does not end at the
		// last row.
		assertEquals(List.of(0.0, 120.0, 0.0, 0.0, 60.0, 0.0), chartPoints("Last 7 Days", now - 5 * day, 120, now - 2 * day, 60));
	}

	private static String logLine(String line, long cutoff) {
		return ReflectionHelpers.callStaticMethod(EmailPreference.class, "filterLogLine",
				ClassParameter.from(String.class, line), ClassParameter.from(long.class, cutoff));
	}

	@Test
	public void logLinesBeforeTheCutoffAreDropped() {
		long now = System.currentTimeMillis();
		long cutoff = now - 10 * 60 * 1000L;
		SimpleDateFormat stamp = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());
		String recent = stamp.format(new Date(now - 60 * 1000L)) + " I/AppUsageTracking: recent";
		assertEquals(recent, logLine(recent, cutoff));
		// A stamp 30 minutes old falls before the 10-minute cutoff, so the line is dropped. The
		// separator line is dropped too, while text with no stamp passes through unchanged.
		assertNull(logLine(stamp.format(new Date(now - 30 * 60 * 1000L)) + " I/AppUsageTracking: old", cutoff));
		assertNull(logLine("--------- beginning of main", cutoff));
		assertEquals("not a time stamp at all", logLine("not a time stamp at all", cutoff));
	}
}
