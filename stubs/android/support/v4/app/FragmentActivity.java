// Stand-in for the support library's FragmentActivity: hands its work to android.app.Activity.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

	public FragmentManager getSupportFragmentManager() {
		// Returns a new wrapper on every call, where the support library returns one manager per
		// activity.
		return new FragmentManager(getFragmentManager());
	}

	public LoaderManager getSupportLoaderManager() {
		return new LoaderManager(getLoaderManager());
	}
}
