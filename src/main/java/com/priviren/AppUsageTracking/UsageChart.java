package com.priviren.AppUsageTracking;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Builds a chart intent from cursor rows holding "date_time" and "duration", both in seconds. The
 * dates and durations lists are filled by the load methods and are not cleared here.
 */
public final class UsageChart 
{
	// converts seconds to millis
	private static final long millis = 1000;

	private static final int sec = 1;
	
	private static final int min = 60;
	
	/**
	 * One day in seconds (86400), the same unit as the "date_time" column, so it can be added to
	 * row timestamps directly.
	 */
	private static final long day = 24 * 60 * 60;
	
	/**
	 * Only titles[0] is used. values and durations are read by the same index k, so they must have
	 * the same length. Points with a negative converted duration are left out.
	 */
	private static XYMultipleSeriesDataset buildDataset(String[] titles, List values, List durations, int durationFactor) 
	{
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		DecimalFormat format = new DecimalFormat();
		format.setMaximumFractionDigits(1);
		
		for (int i = 0; i <= 0; i++) 
		{
			TimeSeries series = new TimeSeries(titles[i]);
			
			int x_length = values.size();
			NumberFormat nf = NumberFormat.getInstance();
			for (int k = 0; k < x_length; k++) 
			{
				Number num;
				try
				{
					// A value that fails to parse only drops that point; the rest of the series is
					// still built.
					num = nf.parse(String.valueOf(durations.get(k)));
					int duration = num.intValue();
					// Converts seconds into the chart unit. For example, 150 s with a factor of 60
					// gives 2.5, and Math.round turns that into 3.
					double d = (float) duration /durationFactor;
					d = Math.round(d);
					if(d >= 0)
					{
						series.add((Date) values.get(k), d);
					}
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
			}
			dataset.addSeries(series);
		}

		return dataset;
	}
	
	/**
	 * Iterates overs cursor data and prepares dates & durations list.
	 * 
	 * This is a simple load iteration - rows with the same hour and minute
	 * are summed into one entry.
	 */
	private void loadSimple(Cursor cursor) 
	{
		Calendar cal_date_new = Calendar.getInstance();
		entries = 1;
		max_duration = 0;
		long timeMillis = -1;
		int prevMin = -1;
		int duration = -1;
		int prevHour = -1;
		
		do 
		{
			Date date;
			int hourOfDay;
			int minute;
			int durationInt;
			long loadTime;
			try
			{
				loadTime = cursor.getLong(cursor.getColumnIndex("date_time"));
				date = new Date(loadTime * millis);
				cal_date_new.setTime(date);
				hourOfDay = cal_date_new.get(Calendar.HOUR_OF_DAY);
				minute = cal_date_new.get(Calendar.MINUTE);
				
				durationInt = cursor.getInt(cursor.getColumnIndex("duration")); //In Seconds
				
				Log.d("AppUsageTracking", "Read:" + hourOfDay + ":" + minute + " duration:" + durationInt);
			}
			catch (Exception e)
			{
				Log.e("AppUsageTracking",
						"[simpleLoad]Following exception occured while reading data from cursor... continuing",
						e);
				// Inside a do-while, continue still evaluates moveToNext, so an unreadable row is
				// skipped rather than ending the loop.
				continue;
			}
			
			// The first readable row only opens a group. Its values are stored at the bottom of
			// the loop.
			if (prevHour == -1) 
			{
				firstTime = loadTime;
				
				//To handle last row
				if (cursor.isLast())
				{
					addEntry(cal_date_new, date, durationInt, loadTime);
				}
			}
			else
			{
				// A merged group keeps the timestamp of its first row in timeMillis.
				if (prevHour == hourOfDay && prevMin == minute)
				{
					//Continue wile last date is same
					duration = duration + durationInt;					
					
					Log.d("AppUsageTracking", "[simpleLoad] Found equal:" + hourOfDay
							+ ":" + minute + " duration:" + duration);
					
					if (cursor.isLast()) // to handle the last single row
					{
						addEntry(cal_date_new, date, duration, loadTime);
					}
					continue;
				}
				
				//New hour or minute - Add previous recorded data
				Date prevDate = new Date(timeMillis * millis);					
				cal_date_new.setTime(prevDate);					
				dates.add(prevDate);					
				durations.add(duration);					
				entries++;					
							
				double d = (double) duration;					
				if (d > max_duration)					
					max_duration = d;					
							
				// When the row that starts a new group is the last one, it is added on its own.
				// continue skips the state update because the loop ends anyway.
				if (cursor.isLast()) // to handle the last single row					
				{					
					addEntry(cal_date_new, date, durationInt, loadTime);
					continue;
				}
			}
			
			prevHour = hourOfDay;					
			prevMin = minute;					
			duration = durationInt;					
			timeMillis = loadTime;					
		} while (cursor.moveToNext());
	}
	
	/**
	 * Iterates over cursor data & prepares dates & durations list.
	 * 
	 * This is complex aggregated load - Usage is aggregated day wise. i.e., per day usage.
	 * Days without usage are filled with zero duration entries.
	 */
	private void loadComplex(Cursor cursor, long queryStartTime) 
	{
		Calendar cal_date_new = Calendar.getInstance();
		entries = 1;
		max_duration = 0;
		lastDuration = 0;
		long timeMillis = -1;
		int duration = -1;
		int prevMonth = -1;
		int prevDay = -1;
		
		do 
		{
			Date date;
			int month;
			int day;
			int durationInt;
			long loadTime;
			try
			{
				loadTime = cursor.getLong(cursor.getColumnIndex("date_time"));
				date = new Date(loadTime * millis);
				cal_date_new.setTime(date);
				month = cal_date_new.get(Calendar.MONTH);
				day = cal_date_new.get(Calendar.DAY_OF_MONTH);
				
				durationInt = cursor.getInt(cursor.getColumnIndex("duration")); //In Seconds
			}
			catch (Exception e)
			{
				Log.e("AppUsageTracking",
						"[complexLoad]Following exception occured while reading data from cursor... continuing",
						e);
				continue;
			}
			
			//First x is predominant - so compare month&day
			if (prevMonth == -1) 
			{
				firstTime = loadTime;
				
				//Add zero duration entries for the missing dates before the first point
				if(queryStartTime != 0)
				{
					// Pads days from queryStartTime plus one day up to the first row. The first
					// row's own day of month is excluded.
					addMissingDates(cal_date_new, day, loadTime, queryStartTime);					
				}
				//To handle last row
				if (cursor.isLast())
				{
					addEntry(cal_date_new, date, durationInt, loadTime);
				}
			}
			else
			{
				if (prevDay == day && prevMonth == month)
				{					
					//Continue wile last date is same
					duration = duration + durationInt;					
					
					Log.d("AppUsageTracking", "[complexLoad] Found equal:" + month
							+ " " + day + " duration:" + duration);
					
					if (cursor.isLast()) // to handle the last single row
					{
						addEntry(cal_date_new, date, duration, loadTime);
					}
					continue;
				}
				
				//New Day - Add the previous data to the entry				
				Date prevDate = new Date(timeMillis * millis);				
				cal_date_new.setTime(prevDate);				
								
				dates.add(prevDate);				
				durations.add(duration);				
				entries++;				
																
				double d = (double) duration;				
				if (d > max_duration)				
					max_duration = d;				
							
				if (cursor.isLast()) // to handle the last single row				
				{				
					addMissingDates(cal_date_new, day, loadTime, timeMillis);
					addEntry(cal_date_new, date, durationInt, loadTime);
					continue;
				}
				
				//New Day - Possibly after few days			
				long timeMillis_curr = loadTime;			
				long timeMillis_diff = timeMillis_curr - timeMillis;			
				// noOfDays is only logged. The gap itself is filled by addMissingDates.
				long noOfDays = timeMillis_diff / UsageChart.day;			
							
				Log.d("AppUsageTracking", "[complexLoad] diff duration:" + timeMillis_diff + " Days: " + noOfDays);			
							
				// Fills the days between the previous row and this one, skipping the day of month
				// of this row.
				addMissingDates(cal_date_new, day, loadTime, timeMillis);			
			}
			
			prevMonth = month;			
			prevDay = day;			
			duration = durationInt;			
			timeMillis = loadTime;			
		} while (cursor.moveToNext());
		
	}
	
	/**
	 * Fills missing dates between startTime & endTime when iterating over db rows.
	 * Days equal to the given day of month are skipped.
	 */
	private void addMissingDates(Calendar cal_date_new, int day, long endTime, long startTime)
	{
		long timeMillis;
		int month;
		int dayOfMonth;
		Date date;
		
		//Check for consecutive days				
		long timeMillis_curr = startTime + UsageChart.day;			
		
		//Fill the days data as zero for missing dates
		while(timeMillis_curr < endTime)
		{	
			timeMillis = timeMillis_curr * millis;
			cal_date_new.setTimeInMillis(timeMillis);
			month = cal_date_new.get(Calendar.MONTH);
			dayOfMonth = cal_date_new.get(Calendar.DAY_OF_MONTH);
			Log.d("AppUsageTracking", "[addMissingDates] missing day: "+ dayOfMonth 
				+ " month: " +month);
			
			// The step happens before the day check so that a skipped day still moves the loop
			// forward.
			timeMillis_curr += UsageChart.day;
			
			if(day != dayOfMonth)
			{
				Log.d("AppUsageTracking", "[addMissingDates] Added missing day: "+ dayOfMonth 
					+ " month: " +month);
				
				date = new Date(timeMillis);
				Log.d("AppUsageTracking", "[addMissingDates] adding duration 0 for date: "+ dayOfMonth);
				dates.add(date);
				durations.add(0);
				entries++;
			}
		}		
	}
	
	/**
	 * Adds the last entry to the series and fills zero entries up to today.
	 */
	private void addEntry(Calendar cal_date_new, Date date, int duration, long loadTime)
	{
		dates.add(date);
		durations.add(duration);
		entries++;
		
		long timeMillis = System.currentTimeMillis();
		cal_date_new.setTimeInMillis(timeMillis);
		int dayOfMonth = cal_date_new.get(Calendar.DAY_OF_MONTH);
		
		addMissingDates(cal_date_new, dayOfMonth
				, timeMillis/millis, loadTime);	
		
		double d = (double) duration;
		if (d > max_duration)
			max_duration = d;
	
		//Needed to set lastTime for xrange setting
		lastTime = loadTime;
	}
	
	//List to store dates & duration
	List durations = new ArrayList();
	List dates = new ArrayList();
	int entries = 1; 
	int displayWidth = 0;
			
	double max_duration = 0;
	double lastDuration = 0;
	
	/**
	 * firstTime and lastTime are in seconds, while the entries in dates are in milliseconds.
	 */
	double firstTime = 0;
	double lastTime = 0;
	
	/**
	 * Creates the intent showing the usage time chart.
	 */
	public final Intent createChartIntent(Activity context, Cursor cursor, String durationSelected, String appName)
	{
		String[] titles = new String[] { "App Usage" };
		
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		displayWidth = display.getWidth();
		
        int[] colors = new int[] {
        		Color.rgb(0, 255, 159)
        };
		
        PointStyle[] styles = new PointStyle[] 
        		{ 
        			PointStyle.DIAMOND 
        		};
		
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// Sizes scale with the display width using integer division. For example, 1080 px / 25
		// gives 43.
		renderer.setLegendTextSize(displayWidth / 25);
		renderer.setChartTitleTextSize(displayWidth / 30);
		renderer.setAxisTitleTextSize(displayWidth / 25);
		renderer.setLabelsColor(Color.GREEN);
		renderer.setLabelsTextSize(displayWidth / 25);
		renderer.setPointSize(displayWidth / 100);
		// set the margins as top, left,bottom, right
		renderer.setMargins(new int[] { 25, 30, 15, 10 });
		renderer.setBackgroundColor(Color.argb(48, 255, 0, 0));

		for (int i = 0; i <= 0; i++) 
		{
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[0]);
			r.setPointStyle(styles[0]);
			r.setLineWidth(displayWidth / 200);
			r.setFillPoints(true);
			renderer.addSeriesRenderer(r);
		}
		
		boolean isComplextime = false;
		Log.i("AppUsageTracking", "Selected Duration: "+durationSelected);
		// moveToFirst positions the cursor as the load methods require.
		if (cursor.moveToFirst()) //has atleast one
		{
			// Labels are matched as exact strings, so they must equal the labels offered for
			// selection.
			if(durationSelected.equals("Last 7 Days") 
					|| durationSelected.equals("Last 15 Days") 
					|| durationSelected.equals("Last 30 Days") 
					|| durationSelected.equals("All"))
			{
				isComplextime = true;
				
				// "All" keeps 0, so loadComplex adds no padding before the first row.
				long queryStartTime = 0L;
				if (durationSelected.equals("Last 7 Days"))
				{
					// Computed in seconds: now / 1000 − 7 × 86400.
					queryStartTime = ((System.currentTimeMillis()/millis) - (7 * day));
				}
				else if (durationSelected.equals("Last 15 Days"))
				{
					queryStartTime = ((System.currentTimeMillis() / millis) - (15 * day));
				}
				else if (durationSelected.equals("Last 30 Days"))
				{
					queryStartTime = ((System.currentTimeMillis() / millis) - (30 * day));
				}
								
				loadComplex(cursor, queryStartTime);
			}
			else
			{
				isComplextime = false;
				loadSimple(cursor);
			}
			
		}
		
		// Close the cursor since data is loaded
		cursor.close();
		
		int durationFactor = 1;
		String label;
		//To show Minutes, durationSeconds need to exceeed this
		double minutesThreshold = 5 * min;
		//To show Hours, durationSeconds need to exceed 5 hours
		if(max_duration > 5 * 60 * min)
		{
			durationFactor = 60 * min; //To round off seconds
			label = "Hours";
		}
		else if (max_duration > minutesThreshold)
		{
			durationFactor = min; //To round off seconds
			label = "Minutes";
		}
		else
		{
			durationFactor = sec;
			label = "Seconds";
		}
		
		String title = null;
		if(durationSelected.equals("All")) 	//complex
		{
			title = appName;
		}
		else
		{
			title = appName + " : " + durationSelected;
		}
		
		String xtitle = "Time";
		
		//Setting max/min values for both x & y axis
		//Find the diff
		long d_startTime;
		long d_endTime;
		
		// These are in milliseconds. The range relies on dates being in time order.
		d_startTime = ((Date)dates.get(0)).getTime();
		d_endTime = ((Date)dates.get(dates.size()-1)).getTime();
		
		//Margin of 5% of the time range on the x axis
		long xMargin = 100;
		long rangeMargin = d_endTime - d_startTime;
		rangeMargin = (long) (rangeMargin * 0.05);
		if(rangeMargin != 0L)
			xMargin = rangeMargin;
		
		if(!isComplextime)
		{
			xtitle = "Time";
		}
		else
		{
			xtitle = "Date";
		}
		
		String ytitle =	"Usage Duration ("+label+")"; //Y-axis
		double xMin = ((Date)dates.get(0)).getTime() - xMargin;
		// Adds 10% headroom, then converts to the chart unit. For example, 7200 s × 1.1 / 60 gives
		// 132.
		double yMax = max_duration + (0.1 * max_duration);
		yMax = yMax / durationFactor;
		
		renderer.setChartTitle(title);
		renderer.setChartTitleTextSize(displayWidth / 20);
		renderer.setXTitle(xtitle);
		renderer.setYTitle(ytitle, 0);
		renderer.setXAxisMin(xMin, 0);
		
		double xMax = d_endTime;
		xMax = xMax + xMargin;
		renderer.setXAxisMax(xMax, 0);
		renderer.setYAxisMin(0.0, 0);		
		renderer.setYAxisMax(yMax, 0);
		renderer.setAxesColor(Color.GRAY);
		renderer.setLabelsColor(Color.LTGRAY);
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setYLabelsAlign(Paint.Align.CENTER, 0);
        
		renderer.setShowAxes(true);
		renderer.setShowLabels(true);
		renderer.setTextTypeface("sans_serif", Typeface.BOLD);
		renderer.setShowGrid(true);
		renderer.setLegendHeight(displayWidth / 30);
		
		XYMultipleSeriesDataset dataset;
		String dateFormat;
		if(!isComplextime)
		{
			dataset = buildDataset(titles, dates, durations, durationFactor);
			dateFormat = "HH:mm";
		}
		else
		{
			dataset = buildDataset(titles, dates, durations, durationFactor);
			dateFormat = "dd-MMM";
		}
		
		Intent intent = ChartFactory.getTimeChartIntent(context, dataset, renderer, dateFormat);
		// The intent is sent to ChartActivity, whatever class the library set.
		intent.setClass(context, ChartActivity.class);
		return intent;
	}

}
