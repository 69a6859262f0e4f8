// Stand-in for the support library's AppCompatDelegate: works on the activity's window and
// framework action bar directly, never through the activity methods that route here.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public final class AppCompatDelegate {
	private final Activity activity;

	private AppCompatDelegate(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The callback is ignored, so it hears nothing of action modes, unlike with the support
	 * delegate.
	 */
	public static AppCompatDelegate create(Activity activity, Object callback) {
		return new AppCompatDelegate(activity);
	}

	public ActionBar getSupportActionBar() {
		return ActionBar.of(activity.getActionBar());
	}

	public MenuInflater getMenuInflater() {
		return new MenuInflater(activity);
	}

	public void setTitle(CharSequence title) {
		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			bar.setTitle(title);
		}
	}

	public void setContentView(View view) {
		activity.getWindow().setContentView(view);
	}

	public void setContentView(int layoutResId) {
		activity.getWindow().setContentView(layoutResId);
	}

	public void setContentView(View view, ViewGroup.LayoutParams params) {
		activity.getWindow().setContentView(view, params);
	}

	public void addContentView(View view, ViewGroup.LayoutParams params) {
		activity.getWindow().addContentView(view, params);
	}

	public void invalidateOptionsMenu() {
		activity.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	/** The framework inflates the views itself. */
	public void installViewFactory() {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	/**
	 * Does nothing, where the support delegate builds its decor here if setContentView has not
	 * already done so.
	 */
	public void onPostCreate(Bundle savedInstanceState) {
	}

	public void onPostResume() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
