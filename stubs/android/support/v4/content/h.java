// Stand-in for the support library's cursor loader, under its shrunk name: loads through
// android.content.CursorLoader, which also reloads on the provider's change notifications.
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

public class h extends android.content.CursorLoader {

	public h(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}
}
