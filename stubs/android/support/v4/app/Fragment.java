// Stand-in for the support library's Fragment: an android.app.Fragment whose callbacks reach the
// shrunk hook names that the app's fragments override.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

	/** The host activity. */
	public final FragmentActivity f() {
		return (FragmentActivity) getActivity();
	}

	/** The tag. */
	public final String d() {
		return getTag();
	}

	public final Resources g() {
		return getResources();
	}

	public final String a(int resId) {
		return getString(resId);
	}

	public final void a(Intent intent) {
		startActivity(intent);
	}

	public final void a(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	/** On attach. */
	public void a(Activity activity) {
	}

	/** Creates the view. */
	public View a(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	/** On activity result. */
	public void a(int requestCode, int resultCode, Intent data) {
	}

	/** On context item selected. */
	public boolean a(MenuItem item) {
		return false;
	}

	/** On resume. */
	public void i() {
	}

	/** On pause. */
	public void j() {
	}

	/** On stop. */
	public void k() {
	}

	/** On destroy. */
	public void l() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		a(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		a(requestCode, resultCode, data);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return a(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		i();
	}

	@Override
	public void onPause() {
		super.onPause();
		j();
	}

	@Override
	public void onStop() {
		super.onStop();
		k();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		l();
	}
}
