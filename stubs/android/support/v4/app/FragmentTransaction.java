// Stand-in for the support library's FragmentTransaction over android.app.FragmentTransaction.
package android.support.v4.app;

public final class FragmentTransaction {
	private final android.app.FragmentTransaction transaction;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
		// The framework manager holds a Host, not the given fragment, so lookups by tag find the
		// Host.
		transaction.replace(containerViewId, new Fragment.Host(fragment), tag);
		return this;
	}

	public int commit() {
		return transaction.commit();
	}

	public int commitAllowingStateLoss() {
		return transaction.commitAllowingStateLoss();
	}
}
