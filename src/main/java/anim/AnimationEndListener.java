package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ss.contactsfolder.MainActivity;

/**
 * End of the hide reveal: the panel goes invisible, then the activity finishes (so a result just
 * set, or the CANCELED result of shortcut and widget configuration, reaches the caller) or goes to
 * the back until onResume shows it again.
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final MainActivity activity;
    public final boolean deactivate;

    public AnimationEndListener(MainActivity activity, boolean deactivate) {
        this.activity = activity;
        this.deactivate = deactivate;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The panel is hidden on both paths, before the activity finishes or moves back.
        activity.setPanelVisibility(View.INVISIBLE);
        // Shortcut and widget configuration always finish, whatever deactivate says, so the caller
        // receives its result.
        if (deactivate || activity.isCreateShortcut() || activity.isAppWidgetConfigure())
            activity.finish();
        else
            activity.hideRunnable.run();
    }
}
