// Stand-in for the support library's LoaderManager: runs the loaders through android.app.LoaderManager.
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;

public final class LoaderManager {

	public interface LoaderCallbacks<D> {
		Loader<D> onCreateLoader(int id, Bundle args);

		void onLoadFinished(Loader<D> loader, D data);

		void onLoaderReset(Loader<D> loader);
	}

	private final android.app.LoaderManager manager;

	LoaderManager(android.app.LoaderManager manager) {
		this.manager = manager;
	}

	/**
	 * Returns nothing, where the support initLoader returns the loader.
	 */
	public <D> void initLoader(int id, Bundle args, LoaderCallbacks<D> callbacks) {
		manager.initLoader(id, args, wrap(callbacks));
	}

	public <D> void restartLoader(int id, Bundle args, LoaderCallbacks<D> callbacks) {
		manager.restartLoader(id, args, wrap(callbacks));
	}

	@SuppressWarnings("unchecked")
	private static <D> android.app.LoaderManager.LoaderCallbacks<D> wrap(final LoaderCallbacks<D> callbacks) {
		return new android.app.LoaderManager.LoaderCallbacks<D>() {
			@Override
			public android.content.Loader<D> onCreateLoader(int id, Bundle args) {
				// Throws ClassCastException unless the returned loader is also an
				// android.content.Loader, which the support library does not require.
				return (android.content.Loader<D>) callbacks.onCreateLoader(id, args);
			}

			@Override
			public void onLoadFinished(android.content.Loader<D> loader, D data) {
				callbacks.onLoadFinished((Loader<D>) loader, data);
			}

			@Override
			public void onLoaderReset(android.content.Loader<D> loader) {
				callbacks.onLoaderReset((Loader<D>) loader);
			}
		};
	}
}
