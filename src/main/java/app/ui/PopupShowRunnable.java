/*
 * A runnable that reveals the popup view recorded in PopupMenuHelper and plays the enter animation
 * on that view's first child.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.ss.contactsfolder.R;

/**
 * Kind 2 shows the popup menu just added (invisible) and animates its content in.
 */
public final class PopupShowRunnable implements Runnable {
    public final int kind;

    public PopupShowRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        View v = PopupMenuHelper.popupView;
        // When no popup view is recorded, there is nothing to show.
        if (v == null)
            return;
        v.setVisibility(View.VISIBLE);
        ((ViewGroup) v).getChildAt(0).startAnimation(
                AnimationUtils.loadAnimation(v.getContext(), R.anim.l_kit_enter_from_back));
    }
}
