// Stand-in for the chart library's time chart: draws a dataset plainly as lines through points,
// with a title, two axes, their titles and a few labels.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Unlike the library's TimeChart, this draws no legend and ignores point styles.
 */
public class TimeChart implements Serializable {
	private static final int LABELS = 4;

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private String dateFormat;

	public TimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public void setDateFormat(String format) {
		dateFormat = format;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	/** Draws the chart in the given area of the canvas. */
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		int[] margins = renderer.getMargins();
		float labelSize = renderer.getLabelsTextSize();
		float titleSize = renderer.getAxisTitleTextSize();
		float left = x + margins[1] + titleSize * 1.5f + labelSize * 2.5f;
		float top = y + margins[0] + renderer.getChartTitleTextSize() * 1.5f;
		float right = x + width - margins[3] - labelSize * 2;
		float bottom = y + height - margins[2] - titleSize * 1.5f - labelSize * 1.5f;

		double[] xRange = range(renderer.getXMin(), renderer.getXMax(), true);
		double[] yRange = range(renderer.getYMin(), renderer.getYMax(), false);

		paint.setColor(renderer.getBackgroundColor());
		canvas.drawRect(left, top, right, bottom, paint);

		paint.setColor(renderer.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(renderer.getChartTitleTextSize());
		canvas.drawText(renderer.getChartTitle(), x + width / 2f, y + margins[0] + renderer.getChartTitleTextSize(), paint);

		paint.setTextSize(labelSize);
		// A date format left unset throws here, while the library picks a format from the date
		// range.
		SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.getDefault());
		DecimalFormat number = new DecimalFormat("0.#");
		// Always five evenly spaced labels, while the library takes the label count from the
		// renderer.
		for (int i = 0; i <= LABELS; i++) {
			double xValue = xRange[0] + (xRange[1] - xRange[0]) * i / LABELS;
			canvas.drawText(format.format(new Date((long) xValue)), left + (right - left) * i / LABELS,
					bottom + labelSize * 1.2f, paint);
		}
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i <= LABELS; i++) {
			double yValue = yRange[0] + (yRange[1] - yRange[0]) * i / LABELS;
			canvas.drawText(number.format(yValue), left - labelSize / 3, bottom - (bottom - top) * i / LABELS + labelSize / 3, paint);
		}

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(titleSize);
		canvas.drawText(renderer.getXTitle(), (left + right) / 2, bottom + labelSize * 1.5f + titleSize * 1.2f, paint);
		canvas.save();
		float yTitleX = x + margins[1] + titleSize;
		canvas.rotate(-90, yTitleX, (top + bottom) / 2);
		canvas.drawText(renderer.getYTitle(), yTitleX, (top + bottom) / 2, paint);
		canvas.restore();

		paint.setColor(renderer.getAxesColor());
		paint.setStrokeWidth(2);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);

		for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer look = renderer.getSeriesRendererAt(s);
			paint.setColor(look.getColor());
			paint.setStrokeWidth(Math.max(1, look.getLineWidth()));
			Path line = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float px = left + (float) ((series.getX(i) - xRange[0]) / (xRange[1] - xRange[0])) * (right - left);
				float py = bottom - (float) ((series.getY(i) - yRange[0]) / (yRange[1] - yRange[0])) * (bottom - top);
				if (i == 0) {
					line.moveTo(px, py);
				} else {
					line.lineTo(px, py);
				}
				// Every point is a diamond, whatever style its series renderer was given, unlike
				// the library.
				drawPoint(canvas, paint, look, px, py, labelSize / 3);
			}
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(line, paint);
			paint.setStyle(Paint.Style.FILL);
		}
	}

	private static void drawPoint(Canvas canvas, Paint paint, XYSeriesRenderer look, float px, float py, float size) {
		Path diamond = new Path();
		diamond.moveTo(px, py - size);
		diamond.lineTo(px + size, py);
		diamond.lineTo(px, py + size);
		diamond.lineTo(px - size, py);
		diamond.close();
		paint.setStyle(look.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
		canvas.drawPath(diamond, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	/** The renderer's range, or the data's where the renderer sets none; never empty. */
	private double[] range(double min, double max, boolean xAxis) {
		if (Double.isNaN(min) || Double.isNaN(max) || max <= min) {
			min = Double.MAX_VALUE;
			max = -Double.MAX_VALUE;
			for (int s = 0; s < dataset.getSeriesCount(); s++) {
				TimeSeries series = dataset.getSeriesAt(s);
				for (int i = 0; i < series.getItemCount(); i++) {
					double value = xAxis ? series.getX(i) : series.getY(i);
					min = Math.min(min, value);
					max = Math.max(max, value);
				}
			}
			if (max < min) {
				min = 0;
				max = 1;
			}
			if (max <= min) {
				max = min + 1;
			}
		}
		return new double[] { min, max };
	}
}
