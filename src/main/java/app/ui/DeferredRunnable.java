package app.ui;

import app.animation.AnimationEndListener;
import app.contacts.ui.PickContactsDialogFragment;
import app.contacts.ui.UpdateRunnable;

import com.ss.view.AnimateGridView;

import drag.DragController;
import ui.dialog.GestureRecognizer;

/**
 * Kind 19 reloads the contact picker, 20 ends a drop once its animation is over,
 * 21 closes the multi-tap window, 22 is one auto-scroll step of the grid during a drag.
 */
public final class DeferredRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 19: {
                PickContactsDialogFragment f = (PickContactsDialogFragment) target;
                f.setOnLoaded(new UpdateRunnable(f, 2));
                break;
            }
            // The listener's target is the DragController whose drop animation has just ended.
            case 20:
                ((DragController) ((AnimationEndListener) target).target).cancel();
                break;
            // With the count back at zero, the next tap starts a new sequence.
            case 21:
                ((GestureRecognizer) target).tapCount = 0;
                break;
            // Every kind other than 19, 20 and 21 is handled as a grid auto-scroll step.
            default: {
                AnimateGridView grid = (AnimateGridView) target;
                // Cleared before anything else, so the re-posted hover check can schedule the next
                // step.
                grid.autoScrollPending = false;
                if (grid.getChildCount() > 0) {
                    // Scrolls by one row, taken as the first child's height, over 250 ms. An empty
                    // grid does not scroll.
                    int step = grid.getChildAt(0).getHeight();
                    grid.smoothScrollBy(grid.scrollingDown ? step : -step, 250);
                }
                // The drag hover is re-evaluated (MainTask 3), which re-arms the scroll while the
                // finger stays in the edge zone.
                if (grid.pendingAction != null)
                    grid.post(grid.pendingAction);
                break;
            }
        }
    }
}
