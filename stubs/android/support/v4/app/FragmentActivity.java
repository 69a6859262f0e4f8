// Stand-in for the support library's FragmentActivity: hands its work to android.app.Activity.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

	/** The fragment manager. */
	public FragmentManager d() {
		return new FragmentManager(getFragmentManager());
	}

	/** The loader manager. */
	public LoaderManager e() {
		return getSupportLoaderManager();
	}

	public LoaderManager getSupportLoaderManager() {
		return new LoaderManager(getLoaderManager());
	}
}
