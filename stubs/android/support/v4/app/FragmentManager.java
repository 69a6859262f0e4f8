// Stand-in for the support library's FragmentManager over android.app.FragmentManager.
package android.support.v4.app;

public final class FragmentManager {
	private final android.app.FragmentManager manager;

	FragmentManager(android.app.FragmentManager manager) {
		this.manager = manager;
	}

	/** Begins a transaction. */
	public FragmentTransaction a() {
		return new FragmentTransaction(manager.beginTransaction());
	}
}
