// Stand-in for the support library's FragmentTransaction over android.app.FragmentTransaction.
package android.support.v4.app;

public final class FragmentTransaction {
	private final android.app.FragmentTransaction transaction;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	/** Replaces what the container shows. */
	public FragmentTransaction b(int containerId, Fragment fragment, String tag) {
		transaction.replace(containerId, fragment, tag);
		return this;
	}

	/** Commits. */
	public int c() {
		return transaction.commit();
	}

	/** Commits, allowing state loss. */
	public int d() {
		return transaction.commitAllowingStateLoss();
	}
}
