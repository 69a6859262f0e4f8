// Stand-in for the support library's SwipeRefreshLayout: a layout holding one list. A downward
// pull while the list is at its top calls the listener once; while refreshing, a bar in the
// progress colours shows at the top.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
	private OnRefreshListener listener;
	private boolean refreshing;
	private int[] colors = { Color.BLUE };
	private float downY = -1;
	private final float pullDistance;
	private final Paint paint = new Paint();

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullDistance = 64 * getResources().getDisplayMetrics().density;
		setWillNotDraw(false);
	}

	/** Called once for a pull that asks for a refresh. */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** Takes the progress colours, as colour resource ids. */
	public void setColorSchemeResources(int... colorResIds) {
		colors = new int[colorResIds.length];
		for (int i = 0; i < colorResIds.length; i++) {
			colors[i] = getResources().getColor(colorResIds[i]);
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		invalidate();
	}

	private boolean listAtTop() {
		View list = getChildCount() > 0 ? getChildAt(0) : null;
		return list == null || !list.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = listAtTop() ? event.getY() : -1;
		}
		return downY >= 0 && event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() > downY;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP && downY >= 0 && event.getY() - downY >= pullDistance
				&& !refreshing && listener != null) {
			downY = -1;
			// The layout leaves refreshing false, so the bar appears only after
			// setRefreshing(true). The support layout turns its spinner on itself before calling
			// the listener.
			listener.onRefresh();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			downY = -1;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (refreshing) {
			float width = getWidth() / (float) colors.length;
			for (int i = 0; i < colors.length; i++) {
				paint.setColor(colors[i]);
				canvas.drawRect(i * width, 0, (i + 1) * width, 4 * getResources().getDisplayMetrics().density, paint);
			}
		}
	}
}
