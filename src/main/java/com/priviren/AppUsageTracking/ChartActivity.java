/*
 * Shows the TimeChart sent in the "chart" extra inside a black GraphicalView added to the chart
 * layout, below a toolbar with an up button.
 */
package com.priviren.AppUsageTracking;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import org.achartengine.GraphicalView;
import org.achartengine.chart.TimeChart;

/* This class is used to display a chart view in a separate Activity. */

public class ChartActivity extends AppCompatActivity {
	private GraphicalView chartView;
	private TimeChart chartData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Requires extras holding a serializable "chart"; an intent without extras throws here.
		chartData = (TimeChart) extras.getSerializable("chart");
		chartView = new GraphicalView(this, chartData);

		 chartView.setBackgroundColor(
		 this.getResources().getColor(R.color.black));
		String title = extras.getString("title");
		// A null title hides the title, an empty one keeps the default, and any other text
		// replaces it.
		if (title == null) {
			ab.setDisplayShowTitleEnabled(false);
		} else if (title.length() > 0) {
			setTitle(title);
		}
		ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.chart);
		layout.addView(chartView);
	}

}
