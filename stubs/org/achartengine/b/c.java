// Stand-in for the chart library's dataset: the series of a chart.
package org.achartengine.b;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class c implements Serializable {
	private final List<b> series = new ArrayList<b>();

	/** Adds a series. */
	public void a(b s) {
		series.add(s);
	}

	public List<b> getSeries() {
		return series;
	}
}
