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

	/** Shows the up arrow. */
	public void a(boolean homeAsUp) {
		bar.setDisplayHomeAsUpEnabled(homeAsUp);
	}

	/** Shows or hides the title. */
	public void b(boolean showTitle) {
		bar.setDisplayShowTitleEnabled(showTitle);
	}

	/** Sets the navigation mode. */
	public void b(int mode) {
		bar.setNavigationMode(mode);
	}

	/** Sets the list navigation. */
	public void a(SpinnerAdapter adapter, final a listener) {
		bar.setListNavigationCallbacks(adapter, new android.app.ActionBar.OnNavigationListener() {
			@Override
			public boolean onNavigationItemSelected(int position, long id) {
				return listener.a(position);
			}
		});
	}

	/** Selects a navigation item. */
	public void a(int position) {
		bar.setSelectedNavigationItem(position);
	}

	void setTitle(CharSequence title) {
		bar.setTitle(title);
	}
}
