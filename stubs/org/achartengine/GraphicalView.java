// Stand-in for the chart library's GraphicalView: a View that draws its chart to its own size.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.TimeChart;

/**
 * Unlike the library's view, draws from the origin rather than the canvas clip bounds.
 */
public class GraphicalView extends View {
	private final TimeChart chart;
	private final Paint paint = new Paint();

	public GraphicalView(Context context, TimeChart chart) {
		super(context);
		this.chart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
	}
}
