package animators;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

import com.ss.view.AnimateListView;

/**
 * Moves a swiped row with the animator and redraws the list while the swipe colour is visible.
 */
public final class SwipeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final AnimateListView list;
    public final View view;

    public SwipeUpdateListener(AnimateListView list, View view) {
        this.list = list;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast throws.
        view.setTranslationX((Float) animation.getAnimatedValue());
        // A fully transparent swipe colour draws nothing behind the row, so only the translation
        // changes and the list redraw is skipped.
        if (Color.alpha(list.swipeColor) > 0) {
            list.invalidate();
        }
    }
}
