// Stand-in for the support library's cursor loader, under its second shrunk name.
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

public class e extends h {

	public e(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}
}
