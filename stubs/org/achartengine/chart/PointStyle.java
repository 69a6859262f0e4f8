// Stand-in for the chart library's point style.
package org.achartengine.chart;

/**
 * The library offers several styles; only DIAMOND here.
 */
public enum PointStyle {
	DIAMOND
}
