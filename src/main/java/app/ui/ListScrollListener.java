/*
 * A scroll listener shared by two users and chosen by kind. The main grid reacts only to
 * scroll-state changes. Every other kind relays both callbacks to the scroll listener stored on an
 * AnimateListView target.
 */
package app.ui;

import android.widget.AbsListView;

import com.ss.contactsfolder.MainActivity;
import com.ss.view.AnimateListView;

/**
 * Kind 1 is the main grid's (a touch scroll cancels an armed swipe), 2 forwards
 * an AnimateListView's callbacks to its own listener.
 */
public final class ListScrollListener implements AbsListView.OnScrollListener {
    public final int kind;
    public final Object target;

    public ListScrollListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (kind) {
            case 1:
                // Only a finger-driven scroll counts here; flings and the idle state leave the
                // swipe alone.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    MainActivity a = (MainActivity) target;
                    // Both the gesture detector and the swipe state are reset, so an armed swipe
                    // cannot finish after the list has moved.
                    a.gestureDetector.reset();
                    a.updateSwipe(0);
                }
                break;
            default: {
                AnimateListView list = (AnimateListView) target;
                // When the list has no listener set, the callback is dropped.
                if (list.scrollListener != null)
                    list.scrollListener.onScrollStateChanged(view, scrollState);
                break;
            }
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        switch (kind) {
            case 1:
                // The main grid ignores position updates.
                break;
            default: {
                AnimateListView list = (AnimateListView) target;
                if (list.scrollListener != null)
                    list.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                break;
            }
        }
    }
}
