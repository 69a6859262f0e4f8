// Stand-in for the support library's Loader: the type the app's loader callbacks name. Every
// instance is also an android.content.Loader, which does the loading.
package android.support.v4.content;

/**
 * Declares no methods, unlike the support Loader class.
 */
public interface Loader<D> {
}
