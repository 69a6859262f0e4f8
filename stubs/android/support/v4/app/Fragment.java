// Stand-in for the support library's Fragment: a plain object that a framework fragment (Host)
// places and calls, so that getActivity() is the FragmentActivity, as in the support library.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment implements View.OnCreateContextMenuListener {
	private Host host;

	public final FragmentActivity getActivity() {
		return host == null ? null : (FragmentActivity) host.getActivity();
	}

	public final String getTag() {
		return host == null ? null : host.getTag();
	}

	/**
	 * Before attachment host is null, so getResources, getString and startActivity throw
	 * NullPointerException. The support library throws IllegalStateException for a detached
	 * fragment.
	 */
	public final Resources getResources() {
		return host.getResources();
	}

	public final String getString(int resId) {
		return host.getString(resId);
	}

	public void startActivity(Intent intent) {
		host.startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		host.startActivityForResult(intent, requestCode);
	}

	public void onAttach(Activity activity) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	/**
	 * The framework fragment that hosts one of these. When the framework makes it anew, it makes
	 * the hosted fragment anew from its class name, as the support library does.
	 */
	public static final class Host extends android.app.Fragment {
		private static final String FRAGMENT_CLASS = "fragmentClass";
		private Fragment fragment;

		public Host() {
		}

		Host(Fragment fragment) {
			this.fragment = fragment;
			Bundle args = new Bundle();
			args.putString(FRAGMENT_CLASS, fragment.getClass().getName());
			setArguments(args);
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			if (fragment == null) {
				try {
					fragment = (Fragment) Class.forName(getArguments().getString(FRAGMENT_CLASS))
							.getDeclaredConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
			fragment.host = this;
			fragment.onAttach(activity);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return fragment.onCreateView(inflater, container, savedInstanceState);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public boolean onContextItemSelected(MenuItem item) {
			return fragment.onContextItemSelected(item);
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			fragment.onConfigurationChanged(newConfig);
		}

		@Override
		public void onResume() {
			super.onResume();
			fragment.onResume();
		}

		@Override
		public void onPause() {
			super.onPause();
			fragment.onPause();
		}

		@Override
		public void onStop() {
			super.onStop();
			fragment.onStop();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			fragment.onDestroy();
		}
	}
}
