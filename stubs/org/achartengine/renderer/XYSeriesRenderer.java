// Stand-in for the chart library's series renderer: how one series looks.
package org.achartengine.renderer;

import java.io.Serializable;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer implements Serializable {
	/**
	 * Defaults to 0, which is transparent, where the library defaults to blue.
	 */
	private int color;
	private float lineWidth = 1;
	private boolean fillPoints;

	public void setColor(int color) {
		this.color = color;
	}

	/** The caller's diamond is the one drawn. */
	public void setPointStyle(PointStyle style) {
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public int getColor() {
		return color;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}
}
