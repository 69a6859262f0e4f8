// Stand-in for the chart library's series renderer: how one series looks.
package org.achartengine.c;

import java.io.Serializable;

import org.achartengine.a.e;

public class f implements Serializable {
	private int color;
	private float lineWidth = 1;
	private boolean fillPoints;

	/** Colour. */
	public void a(int color) {
		this.color = color;
	}

	/** Point style; the caller's diamond is the one drawn. */
	public void a(e pointStyle) {
	}

	/** Line width. */
	public void b(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	/** Whether points are filled. */
	public void b(boolean fillPoints) {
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
