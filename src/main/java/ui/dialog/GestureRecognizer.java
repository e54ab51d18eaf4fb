package ui.dialog;

import android.os.Handler;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Holds the state of a gesture in progress; cancelGesture resets the buffer, tap count and pending
 * cancel callback.
 */
public final class GestureRecognizer {
    private static final String TAG = "Gesture";

    public boolean cancelled;
    public float startX;
    public float startY;
    public float lastX;
    public float lastY;
    public int gestureStep;
    public long timestamp;
    public int tapCount;
    public Handler handler;
    public WeakReference viewRef;
    public final StringBuffer gestureBuffer = new StringBuffer();
    public char lastChar = '0';
    public final androidx.activity.j_2 cancelTask = new androidx.activity.j_2(21, this);

    public final void cancelGesture() {
        gestureBuffer.delete(0, gestureBuffer.length());
        cancelled = true;
        lastChar = '0';
        // Requires handler to be set before cancelling; a null handler throws here.
        handler.removeCallbacks(cancelTask);
        tapCount = 0;
        Log.d(TAG, "cancelGesture()");
    }
}
