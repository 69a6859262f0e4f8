// Stand-in for the support library's action bar list navigation listener, under its shrunk name.
package android.support.v7.app;

public interface a {
	/** Called when the navigation item at position is chosen. */
	boolean a(int position);
}
