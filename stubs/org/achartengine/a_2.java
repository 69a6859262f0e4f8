// Stand-in for the chart library's chart factory: puts a time chart into an Intent's extras.
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.b.c;
import org.achartengine.c.d;

public final class a_2 {

	private a_2() {
	}

	/** An Intent holding a time chart under "chart" and an empty title under "title". */
	public static Intent a(Context context, c dataset, d renderer, String dateFormat) {
		Intent intent = new Intent();
		intent.putExtra("chart", new org.achartengine.a.a(dataset, renderer, dateFormat));
		intent.putExtra("title", "");
		return intent;
	}
}
