// Stand-in for the support library's AppCompatActivity: the framework action bar under the
// support names.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

	public ActionBar getSupportActionBar() {
		// Returns a new wrapper per call, not one shared instance as in the support library.
		return ActionBar.of(getActionBar());
	}

	public void setSupportActionBar(Toolbar toolbar) {
		setActionBar(toolbar);
	}
}
