/*
 * Animator listener for an AnimateListView swipe that keeps the list and whether the animation
 * moves down; its start, cancel and repeat callbacks do nothing.
 */
package app.ui;

import android.animation.Animator;
import android.view.View;

import com.ss.view.AnimateListView;

public final class SwipeAnimatorListener implements Animator.AnimatorListener {

	public final AnimateListView listView;
	/**
	 * Holds the movingDown argument; onAnimationEnd branches on it.
	 */
	public final boolean showing;

	public SwipeAnimatorListener(AnimateListView listView, boolean movingDown, int position, View child) {
		this.listView = listView;
		this.showing = movingDown;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		if (!showing) {
			listView.getClass();
		}
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}
}
