/*
 * Completes a dismissal when the exit animation ends: it posts the pending click action, hides the
 * popup view and posts a TaskDispatcher built from the view's ActivityHolder tag.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;

import app.TaskDispatcher;

public final class PopupExitListener implements Animation.AnimationListener {

	// Instance Fields.
	public final Runnable endAction;
	public final View view;

	public PopupExitListener(View view, ItemClickRunnable endAction) {
		this.endAction = endAction;
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		Runnable ea = endAction;
		if (ea != null) {
			// The action is posted, not run here, so the listener runs after this animation
			// callback returns.
			PopupMenuHelper.handler.post(ea);
		}
		View v = view;
		if (v != null) {
			v.setVisibility(View.INVISIBLE);
			ActivityHolder tag = (ActivityHolder)v.getTag();
			v.post(new TaskDispatcher(tag, 10, v));
		}
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
