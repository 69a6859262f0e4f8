/*
 * Hands the app_icon view of each row the ListView moves to its scrap heap to
 * AppUsageUtils.recycleIcon before the row is reused.
 */
package com.priviren.AppUsageTracking;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

final class RecyclerCleaner implements AbsListView.RecyclerListener 
	{
		final AppUsageNotUsedFragment fragment;
		
		RecyclerCleaner( final AppUsageNotUsedFragment fragment )
		{
			this.fragment = fragment;
		}
		
		@Override
		public void onMovedToScrapHeap(View view)
		{
			Log.i("AppUsageTracking", "AppUsageUnusedListFragment: ListView items getting recycled..");

			if(view != null )
			{
				ImageView icon = (ImageView) view.findViewById(R.id.app_icon);

				// A row whose layout has no app_icon view returns null here and is skipped.
				if( icon != null )
				{
					AppUsageUtils.recycleIcon(icon);
				}
			}
		}
	}
