/*
 * Adapts the platform preference screen to AppCompat by sending content views, menu inflation, the
 * title and lifecycle events through one lazily created AppCompatDelegate. Subclasses use it like
 * a normal PreferenceActivity but get a support ActionBar through getSupportActionBar, and the Up
 * (home) item acts as the back button.
 */
package com.priviren.AppUsageTracking.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * A {@link android.preference.PreferenceActivity} which implements and proxies
 * the necessary calls to be used with AppCompat.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

  /**
   * Created on first use by getDelegate and kept for the activity's lifetime, so every forwarded
   * call reaches the same delegate.
   */
  private AppCompatDelegate delegate;

  private AppCompatDelegate getDelegate() {
    if (delegate == null) {
      // The second argument is the delegate callback; none is supplied here.
      delegate = AppCompatDelegate.create(this, null);
    }
    return delegate;
  }

  /**
   * Support library version of {@link android.app.Activity#getActionBar}.
   * <p>
   * Retrieve a reference to this activity's ActionBar.
   *
   * @return The Activity's ActionBar, or null if it does not have one.
   */
  public final ActionBar getSupportActionBar() {
    return getDelegate().getSupportActionBar();
  }

  /**
   * All content goes through the delegate rather than straight to the platform window, so
   * AppCompat controls where it sits relative to its support ActionBar.
   */
  @Override public void addContentView(View view, ViewGroup.LayoutParams params) {
    getDelegate().addContentView(view, params);
  }

  @Override public MenuInflater getMenuInflater() {
    return getDelegate().getMenuInflater();
  }

  @Override public void invalidateOptionsMenu() {
    getDelegate().invalidateOptionsMenu();
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The platform handles the change first, then the delegate updates its own state.
    getDelegate().onConfigurationChanged(newConfig);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    final AppCompatDelegate delegate = getDelegate();
    // The view factory has to be installed before super.onCreate so AppCompat can hook view
    // inflation for this activity, and the delegate's own onCreate likewise runs ahead of the
    // platform's.
    delegate.installViewFactory();
    delegate.onCreate(savedInstanceState);
    super.onCreate(savedInstanceState);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The delegate is torn down only after the platform's onDestroy has run.
    getDelegate().onDestroy();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The ActionBar Up/home item is handled as a back press and consumed; every other item goes to
    // the superclass.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    getDelegate().onPostCreate(savedInstanceState);
  }

  @Override protected void onPostResume() {
    super.onPostResume();
    getDelegate().onPostResume();
  }

  @Override protected void onStop() {
    super.onStop();
    getDelegate().onStop();
  }

  @Override protected void onTitleChanged(CharSequence title, int color) {
    super.onTitleChanged(title, color);
    // Keeps the support ActionBar title in step with the activity title.
    getDelegate().setTitle(title);
  }

  @Override public void setContentView(int layoutResID) {
    getDelegate().setContentView(layoutResID);
  }

  @Override public void setContentView(View view) {
    getDelegate().setContentView(view);
  }

  @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
    getDelegate().setContentView(view, params);
  }
}
