/*
 * Wraps the scroll listener of an AnimateGridView: it forwards every event to
 * gridView.scrollListener and keeps the grid's scrollState current. When elastic overscroll is on,
 * it also estimates scroll speed and bounces the visible children when a fling reaches the top or
 * bottom.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;

import com.ss.view.AnimateGridView;

public final class ScrollListenerAdapter implements AbsListView.OnScrollListener {

	// Instance Fields.
	public final AnimateGridView gridView;
	/**
	 * Samples from the previous event; the velocity is kept so the next event can blend with it.
	 */
	public float lastFirstVisibleItem;
	public int lastTop;
	public long lastScrollTime;
	public float scrollVelocity;

	public ScrollListenerAdapter(AnimateGridView view) {
		this.gridView = view;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (gridView.scrollListener != null) {
			gridView.scrollListener.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
		}

		if (!gridView.elasticOverscrollEnabled) {
			return;
		}

		View firstChild = gridView.getChildAt(0);
		long currentTime = System.currentTimeMillis();
		int currentTop = (firstChild != null) ? firstChild.getTop() : 0;
		int deltaY = lastTop - currentTop;
		// The velocity before this event, blended 30/70 with the new one further down.
		float currentVelocity = scrollVelocity;
		// The first event only seeds the samples, and an event in the same millisecond gives no
		// velocity. Velocity is in pixels per millisecond.
		if (lastScrollTime > 0 && currentTime > lastScrollTime && firstChild != null) {
			float rowHeight = firstChild.getHeight();
			float itemShift = firstVisibleItem - lastFirstVisibleItem;
			// Item shift becomes pixels at one row per numColumns items. Moving from item 0 to 6
			// in 3 columns with 150-pixel rows, plus a deltaY of 20, gives 320 pixels, which over
			// 16 ms is 20 pixels per ms.
			float pixelShift = (itemShift * rowHeight / gridView.getNumColumns()) + deltaY;
			long deltaTime = currentTime - lastScrollTime;
			scrollVelocity = pixelShift / deltaTime;
		}
		lastScrollTime = currentTime;
		lastFirstVisibleItem = firstVisibleItem;
		lastTop = currentTop;

		// Reacts only while the finger is not dragging, so a touch scroll into the edge does not
		// bounce.
		if (firstChild != null && gridView.scrollState != SCROLL_STATE_TOUCH_SCROLL) {
			boolean atTop = gridView.getChildCount() == 0 || (gridView.getFirstVisiblePosition() == 0 && gridView.getChildAt(0).getTop() >= gridView.getPaddingTop());
			// The bottom test allows one pixel of slack past the padded bottom edge.
			boolean atBottom = gridView.getChildCount() == 0 || (gridView.getLastVisiblePosition() == gridView.getAdapter().getCount() - 1 && gridView.getChildAt(gridView.getChildCount() - 1).getBottom() <= gridView.getHeight() - gridView.getPaddingBottom() + 1);
			boolean fastEnough = Math.abs(scrollVelocity) >= 0.1f;
			if ((atTop || atBottom) && fastEnough) {
				int maxDistance = gridView.elasticOverscrollAmount > 0 ? gridView.elasticOverscrollAmount : firstChild.getHeight() / 2;
				float velocity2 = (currentVelocity * 0.3f) + (scrollVelocity * 0.7f);
				// The distance is 15 times the blended velocity, capped by elasticOverscrollAmount
				// or else by half the first row's height. Blending 0 and 20 gives 14, so 210,
				// capped to 75 for 150-pixel rows.
				int targetDistance = (int)Math.abs(velocity2 * 15);
				int distance = Math.min(maxDistance, targetDistance);
				int gridHeight = gridView.getHeight();
				for (int i = 0, c = gridView.getChildCount(); i < c; i++) {
					View child = gridView.getChildAt(i);
					if (child.getVisibility() == View.VISIBLE) {
						TranslateAnimation anim;
						if (scrollVelocity < 0) {
							// Children start offset in proportion to their place in the grid, with
							// integer truncation, and animate back to zero. For example, top 500
							// in a 1000-pixel grid with distance 75 starts at 37.
							anim = new TranslateAnimation(0,0,child.getTop() * distance/gridHeight,0);
						}
						else {
							anim = new TranslateAnimation(0,0,(gridHeight - child.getBottom()) * -distance/gridHeight,0);
						}
						anim.setDuration(200);
						child.startAnimation(anim);
					}
				}
			}
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (gridView.scrollListener != null) {
			gridView.scrollListener.onScrollStateChanged(view,scrollState);
		}
		gridView.scrollState = scrollState;
	}
}
