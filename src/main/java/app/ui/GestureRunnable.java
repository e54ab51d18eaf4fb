/*
 * Runs once a gesture has been recognized. It gets the activity from the recognizer, and for a
 * left or right path on a valid swiped position it asks that item to run its context action, then
 * clears the swipe state.
 */
package app.ui;

import app.contacts.ui.LauncherItem;

import com.ss.contactsfolder.MainActivity;

import ui.dialog.GestureRecognizer;

/**
 * Kind 14 handles a finished gesture path; a horizontal swipe on an armed tile
 * runs the item's context action (a call).
 */
public final class GestureRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public GestureRunnable(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        GestureRecognizer gr = (GestureRecognizer) target;
        MainActivity a = (MainActivity) gr.target.get();
        // When the recognizer no longer yields an activity, nothing happens, not even the swipe
        // reset.
        if (a == null)
            return;
        String path = (String) arg;
        int pos = a.swipePosition;
        // The bounds check covers an unset position (negative) and a position past the end of the
        // items list.
        if (("l".equals(path) || "r".equals(path)) && pos >= 0 && pos < a.items.size()) {
            // The click time is recorded only when the item reports that it handled the action.
            if (((LauncherItem) a.items.get(pos)).handleContextAction(a, a.getSwipingItemView()))
                a.lastItemClickTime = System.currentTimeMillis();
        }
        a.updateSwipe(0);
    }
}
