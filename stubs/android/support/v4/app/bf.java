// Stand-in for the support library's loader callbacks, under their shrunk name.
package android.support.v4.app;

import android.support.v4.content.h;

public interface bf {
	/** Creates the loader. */
	h a_(int id);

	/** Takes the result. */
	void a(h loader, Object data);

	/** Told of a reset. */
	void d_();
}
