// Stand-in for the support library's SwipeRefreshLayout refresh listener, under its shrunk name.
package android.support.v4.widget;

public interface am {
	/** Called once for a pull that asks for a refresh. */
	void a();
}
