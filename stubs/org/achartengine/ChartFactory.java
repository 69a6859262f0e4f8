// Stand-in for the chart library's chart factory: puts a time chart into an Intent's extras.
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.chart.TimeChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public final class ChartFactory {

	private ChartFactory() {
	}

	/** An Intent holding a time chart under "chart" and an empty title under "title". */
	public static Intent getTimeChartIntent(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String format) {
		// The Intent names no activity, and no check of the dataset against the renderer is made,
		// unlike the chart library, which aims the Intent at its GraphicalActivity.
		Intent intent = new Intent();
		TimeChart chart = new TimeChart(dataset, renderer);
		chart.setDateFormat(format);
		intent.putExtra("chart", chart);
		intent.putExtra("title", "");
		return intent;
	}
}
