/*
 * An animator listener that acts only when the animation starts, making the MainActivity panel
 * visible.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ss.contactsfolder.MainActivity;

/**
 * Kind 8 makes the panel visible when its reveal starts.
 */
public final class RevealStartListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public RevealStartListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The panel is shown at the start rather than the end, so the reveal can be seen while it
     * runs.
     */
    @Override
    public final void onAnimationStart(Animator animation) {
        ((MainActivity) target).setPanelVisibility(View.VISIBLE);
    }
}
