// Stand-in for the chart library's time series: points of a date and a value.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Unlike the library's TimeSeries, this keeps no title.
 */
public class TimeSeries implements Serializable {
	private final List<Long> xs = new ArrayList<Long>();
	private final List<Double> ys = new ArrayList<Double>();

	/** A series; its title is not drawn, as the chart has no legend. */
	public TimeSeries(String title) {
	}

	public void add(Date x, double y) {
		xs.add(x.getTime());
		ys.add(y);
	}

	public int getItemCount() {
		return xs.size();
	}

	public double getX(int index) {
		return xs.get(index);
	}

	public double getY(int index) {
		return ys.get(index);
	}
}
