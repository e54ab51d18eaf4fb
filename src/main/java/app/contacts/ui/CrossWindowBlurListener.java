/*
 * Keeps a cross-window blur listener registered with the activity's WindowManager only while a
 * view is attached to a window. It adds the listener on attach and removes it on detach, so the
 * window manager does not keep holding it once the view is gone.
 */
package app.contacts.ui;

import android.view.View;

import com.ss.contactsfolder.MainActivity;

import java.util.function.Consumer;

public final class CrossWindowBlurListener implements View.OnAttachStateChangeListener {

    public final MainActivity activity;
    public final Consumer blurListener;

    public CrossWindowBlurListener(MainActivity activity, ShortcutResultConsumer blurListener) {
        this.activity = activity;
        this.blurListener = blurListener;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        activity.getWindowManager().addCrossWindowBlurEnabledListener(blurListener);
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        activity.getWindowManager().removeCrossWindowBlurEnabledListener(blurListener);
    }
}
