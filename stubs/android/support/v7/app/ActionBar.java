// Stand-in for the support library's ActionBar over android.app.ActionBar.
package android.support.v7.app;

import android.widget.SpinnerAdapter;

public final class ActionBar {
	public static final int NAVIGATION_MODE_LIST = android.app.ActionBar.NAVIGATION_MODE_LIST;

	private final android.app.ActionBar bar;

	ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	static ActionBar of(android.app.ActionBar bar) {
		return bar == null ? null : new ActionBar(bar);
	}

	public interface OnNavigationListener {
		boolean onNavigationItemSelected(int itemPosition, long itemId);
	}

	public void setDisplayHomeAsUpEnabled(boolean homeAsUp) {
		bar.setDisplayHomeAsUpEnabled(homeAsUp);
	}

	public void setDisplayShowTitleEnabled(boolean showTitle) {
		bar.setDisplayShowTitleEnabled(showTitle);
	}

	public void setNavigationMode(int mode) {
		bar.setNavigationMode(mode);
	}

	public void setListNavigationCallbacks(SpinnerAdapter adapter, final OnNavigationListener listener) {
		bar.setListNavigationCallbacks(adapter, new android.app.ActionBar.OnNavigationListener() {
			@Override
			public boolean onNavigationItemSelected(int position, long id) {
				return listener.onNavigationItemSelected(position, id);
			}
		});
	}

	public void setSelectedNavigationItem(int position) {
		bar.setSelectedNavigationItem(position);
	}

	/**
	 * This is package-private, while the support ActionBar's setTitle is public.
	 */
	void setTitle(CharSequence title) {
		bar.setTitle(title);
	}
}
