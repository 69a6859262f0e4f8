package com.priviren.AppUsageTracking;

/**
 * Restarts loader 3 with the fragment as callbacks when run on the refresh thread, which
 * re-queries and rebuilds the not-used list.
 */
final class ReloadTask implements Runnable
{
	final RefreshListener refreshListener;
	
	ReloadTask( final RefreshListener refreshListener )
	{
		this.refreshListener = refreshListener;
	}

	@Override
	public void run() 
	{
		refreshListener.fragment.getActivity().getSupportLoaderManager().restartLoader(3, null, refreshListener.fragment);
	}

}
