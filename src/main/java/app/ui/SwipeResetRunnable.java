/*
 * When run, re-enables input on the given AnimateListView by calling setEnabled(true).
 */
package app.ui;

import com.ss.view.AnimateListView;

public final class SwipeResetRunnable implements Runnable {

	public final AnimateListView listView;

	public SwipeResetRunnable(AnimateListView listView) {
		this.listView = listView;
	}

	@Override
	public final void run() {
		listView.setEnabled(true);
	}
}
