/*
 * A touch listener that returns false for every event.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Kind 1 is the drag overlay's, which consumes nothing.
 */
public final class OverlayTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public OverlayTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the view's own onTouchEvent still receive each event.
        return false;
    }
}
