/*
 * Runs follow-up work when an Animation finishes, choosing the action by kind. Start and repeat
 * events are ignored.
 */
package app.animation;

import android.view.animation.Animation;

import app.ui.DeferredRunnable;

import com.ss.view.AnimateGridView;
import com.ss.view.AnimateListView;

/**
 * kind decides how target is cast: 0 needs a DragController with a non-null overlay, 1 an
 * AnimateGridView, and any other value an AnimateListView. A mismatch throws ClassCastException.
 */
public final class AnimationEndListener implements Animation.AnimationListener {
    public final int kind;
    public final Object target;

    public AnimationEndListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            // Kind 0 acts only indirectly: it wraps this listener in a DeferredRunnable built with
            // 20 and posts it to the controller's overlay view, so that work runs after this
            // callback returns. Kinds 1 and other values start the item animation at once.
            case 0:
                ((drag.DragController) obj).overlay.post(new DeferredRunnable(20, this));
                break;
            case 1:
                AnimateGridView gridView = (AnimateGridView) obj;
                gridView.animateItems();
                break;
            default:
                AnimateListView listView = (AnimateListView) obj;
                listView.animateItems();
                break;
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
