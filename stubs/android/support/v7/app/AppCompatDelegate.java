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

	/** Sets the content from a layout. */
	public void b(int layoutResId) {
		activity.getWindow().setContentView(layoutResId);
	}

	/** Sets the content. */
	public void a(View view, ViewGroup.LayoutParams params) {
		activity.getWindow().setContentView(view, params);
	}

	/** Adds content. */
	public void b(View view, ViewGroup.LayoutParams params) {
		activity.getWindow().addContentView(view, params);
	}

	/** Invalidates the options menu. */
	public void g() {
		activity.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	/** Installs the view factory; the framework inflates the views itself. */
	public void i() {
	}

	/** On create. */
	public void a(Bundle savedInstanceState) {
	}

	/** On post create. */
	public void c() {
	}

	/** On post resume. */
	public void f() {
	}

	/** On stop. */
	public void e() {
	}

	/** On destroy. */
	public void h() {
	}
}
