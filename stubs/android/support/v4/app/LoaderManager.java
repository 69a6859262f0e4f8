// Stand-in for the support library's LoaderManager: runs the loaders through android.app.LoaderManager.
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.content.h;

public final class LoaderManager {

	public interface LoaderCallbacks<D> {
		Loader<D> a_(int id);

		void onLoadFinished(Loader<D> loader, D data);

		void d_();
	}

	private final android.app.LoaderManager manager;

	LoaderManager(android.app.LoaderManager manager) {
		this.manager = manager;
	}

	/** Inits a loader. */
	public void a(int id, Bundle args, bf callbacks) {
		manager.initLoader(id, args, wrap(callbacks));
	}

	/** Restarts a loader. */
	public void b(int id, Bundle args, bf callbacks) {
		manager.restartLoader(id, args, wrap(callbacks));
	}

	public <D> void a(int id, Bundle args, LoaderCallbacks<D> callbacks) {
		manager.initLoader(id, args, wrap(callbacks));
	}

	public <D> void b(int id, Bundle args, LoaderCallbacks<D> callbacks) {
		manager.restartLoader(id, args, wrap(callbacks));
	}

	private static android.app.LoaderManager.LoaderCallbacks<Object> wrap(final bf callbacks) {
		return new android.app.LoaderManager.LoaderCallbacks<Object>() {
			@Override
			public android.content.Loader<Object> onCreateLoader(int id, Bundle args) {
				return cast(callbacks.a_(id));
			}

			@Override
			public void onLoadFinished(android.content.Loader<Object> loader, Object data) {
				callbacks.a((h) (Object) loader, data);
			}

			@Override
			public void onLoaderReset(android.content.Loader<Object> loader) {
				callbacks.d_();
			}
		};
	}

	private static <D> android.app.LoaderManager.LoaderCallbacks<D> wrap(final LoaderCallbacks<D> callbacks) {
		return new android.app.LoaderManager.LoaderCallbacks<D>() {
			@Override
			public android.content.Loader<D> onCreateLoader(int id, Bundle args) {
				return cast(callbacks.a_(id));
			}

			@Override
			@SuppressWarnings("unchecked")
			public void onLoadFinished(android.content.Loader<D> loader, D data) {
				callbacks.onLoadFinished((Loader<D>) loader, data);
			}

			@Override
			public void onLoaderReset(android.content.Loader<D> loader) {
				callbacks.d_();
			}
		};
	}

	@SuppressWarnings("unchecked")
	private static <D> android.content.Loader<D> cast(Object loader) {
		return (android.content.Loader<D>) loader;
	}
}
