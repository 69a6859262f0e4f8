// Stand-in for the chart library's point style.
package org.achartengine.a;

public enum e {
	DIAMOND
}
