/*
 * Holds the state of a touch gesture in progress: the direction path, last position and tap
 * counting, with a reset that clears it.
 */
package ui.dialog;

import android.os.Handler;
import android.util.Log;

import app.ui.DeferredRunnable;

import java.lang.ref.WeakReference;

public final class GestureRecognizer {
    private static final String TAG = "Gesture";

    public boolean cancelled;
    public float touchSlop;
    public float minDistance;
    public float lastX;
    public float lastY;
    public int tapTimeout;
    public long lastUpTime;
    public int tapCount;
    public Handler handler;
    public WeakReference target;
    public final StringBuffer path = new StringBuffer();
    public char lastDirection = '0';
    public final DeferredRunnable multiTapRunnable = new DeferredRunnable(21, this);

    /**
     * Marks the gesture cancelled and clears the path, direction and tap count. It also drops any
     * pending multi-tap callback, so handler must be set before this is called.
     */
    public final void reset() {
        path.delete(0, path.length());
        cancelled = true;
        lastDirection = '0';
        handler.removeCallbacks(multiTapRunnable);
        tapCount = 0;
        Log.d(TAG, "cancelGesture()");
    }
}
