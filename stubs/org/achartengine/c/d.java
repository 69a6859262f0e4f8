// Stand-in for the chart library's chart renderer: how the chart looks. Setters whose values the
// plain drawing does not use only take them.
package org.achartengine.c;

import android.graphics.Color;
import android.graphics.Paint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class d implements Serializable {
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
	private final List<f> renderers = new ArrayList<f>();

	/** Chart title. */
	public void a(String title) {
		chartTitle = title;
	}

	/** X-axis title. */
	public void b(String title) {
		xTitle = title;
	}

	/** Y-axis title of a scale. */
	public void b(String title, int scale) {
		yTitle = title;
	}

	/** X minimum of a scale. */
	public void a(double min, int scale) {
		xMin = min;
	}

	/** X maximum of a scale. */
	public void b(double max, int scale) {
		xMax = max;
	}

	/** Y minimum of a scale. */
	public void c(double min, int scale) {
		yMin = min;
	}

	/** Y maximum of a scale. */
	public void d(double max, int scale) {
		yMax = max;
	}

	/** Adds a series renderer. */
	public void a(f renderer) {
		renderers.add(renderer);
	}

	/** Chart title text size. */
	public void a(float size) {
		chartTitleTextSize = size;
	}

	/** Axis title text size. */
	public void b(float size) {
		axisTitleTextSize = size;
	}

	/** Labels text size. */
	public void c(float size) {
		labelsTextSize = size;
	}

	/** Legend text size. */
	public void e(float size) {
	}

	/** Legend height. */
	public void f(float size) {
	}

	/** Point size. */
	public void g(float size) {
	}

	/** Margins: top, left, bottom, right. */
	public void a(int[] margins) {
		this.margins = margins;
	}

	/** Plot background colour. */
	public void b(int color) {
		backgroundColor = color;
	}

	/** Axes colour. */
	public void c(int color) {
		axesColor = color;
	}

	/** Labels colour. */
	public void d(int color) {
		labelsColor = color;
	}

	/** X labels alignment. */
	public void a(Paint.Align align) {
	}

	/** Y labels alignment of a scale. */
	public void a(Paint.Align align, int scale) {
	}

	/** Shows the axes. */
	public void a(boolean show) {
	}

	/** Shows the labels. */
	public void b(boolean show) {
	}

	/** Shows the grid. */
	public void c(boolean show) {
	}

	/** Text typeface. */
	public void a(String typefaceName, int style) {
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

	public List<f> getRenderers() {
		return renderers;
	}
}
