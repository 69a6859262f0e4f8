// Stand-in for the chart library's chart renderer: how the chart looks. Setters whose values the
// plain drawing does not use only take them.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer implements Serializable {
	private String chartTitle = "";
	private String xTitle = "";
	private String yTitle = "";
	private float chartTitleTextSize = 15;
	private float axisTitleTextSize = 12;
	private float labelsTextSize = 10;
	private int[] margins = { 20, 30, 10, 20 };
	private int backgroundColor = Color.TRANSPARENT;
	private int axesColor = Color.LTGRAY;
	private int labelsColor = Color.LTGRAY;
	private double xMin = Double.NaN;
	private double xMax = Double.NaN;
	private double yMin = Double.NaN;
	private double yMax = Double.NaN;
	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	/**
	 * The scale is ignored, so every scale shares one title, unlike the library.
	 */
	public void setYTitle(String title, int scale) {
		yTitle = title;
	}

	/**
	 * Here and in the three setters below, the scale is ignored, while the library keeps a range
	 * for each scale.
	 */
	public void setXAxisMin(double min, int scale) {
		xMin = min;
	}

	public void setXAxisMax(double max, int scale) {
		xMax = max;
	}

	public void setYAxisMin(double min, int scale) {
		yMin = min;
	}

	public void setYAxisMax(double max, int scale) {
		yMax = max;
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setLegendTextSize(float size) {
	}

	public void setLegendHeight(int height) {
	}

	public void setPointSize(float size) {
	}

	/** Margins: top, left, bottom, right. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	/** Drawn as the plot's background. */
	public void setBackgroundColor(int color) {
		// The library paints this only once told to apply the background color; this stub always
		// paints it.
		backgroundColor = color;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public void setXLabelsAlign(Paint.Align align) {
	}

	public void setYLabelsAlign(Paint.Align align, int scale) {
	}

	public void setShowAxes(boolean show) {
	}

	public void setShowLabels(boolean show) {
	}

	public void setShowGrid(boolean show) {
	}

	public void setTextTypeface(String typefaceName, int style) {
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public String getXTitle() {
		return xTitle;
	}

	public String getYTitle() {
		return yTitle;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public float getAxisTitleTextSize() {
		return axisTitleTextSize;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public int[] getMargins() {
		return margins;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public double getXMin() {
		return xMin;
	}

	public double getXMax() {
		return xMax;
	}

	public double getYMin() {
		return yMin;
	}

	public double getYMax() {
		return yMax;
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}
}
