package com.priviren.AppUsageTracking;

/**
 * Sorts entries by label. A null entry, or a null label on either side, compares as equal (0).
 */
public final class AppLabelEntry implements Comparable{
    //Entity for a single App Label i.e. package name and label
    
    String packageName;
    String label;
	@Override
	public final int compareTo(Object another) {
		AppLabelEntry appLabelEntry = (AppLabelEntry) another;
        if (appLabelEntry != null && this.label != null && appLabelEntry.label != null) {
            return this.label.compareTo(appLabelEntry.label);
        }
        return 0;
	}
}
