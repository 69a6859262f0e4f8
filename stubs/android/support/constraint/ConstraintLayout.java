// Stand-in for the support library's ConstraintLayout: a FrameLayout, so an added view fills it.
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Constraint attributes have no effect here, unlike the real ConstraintLayout, which positions
 * children by them.
 */
public class ConstraintLayout extends FrameLayout {

	public ConstraintLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
