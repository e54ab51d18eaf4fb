package app.ui;

import android.view.View;
import android.widget.AdapterView;

public final class ItemClickRunnable implements Runnable {

	public final AdapterView.OnItemClickListener listener;
	public final int kind;
	public final AdapterView parent;

	// Instance Fields.
	public final View view;
	public final int position;
	public final long id;

	/**
	 * Constructor
	 * @param listener Listener instance.
	 * @param parent Adapter view that was clicked.
	 * @param view Clicked view.
	 * @param position Clicked view position.
	 * @param id Clicked view id.
	 * @param kind 0 dismisses the popup first; any other value calls the listener.
	 */
	public ItemClickRunnable(AdapterView.OnItemClickListener listener, AdapterView parent, View view, int position, long id, int kind) {
		this.kind = kind;
		this.listener = listener;
		this.parent = parent;
		this.view = view;
		this.position = position;
		this.id = id;
	}

	@Override
	public final void run() {
		// Kind 0 passes a kind 1 copy to dismiss, so the listener runs only after the exit
		// animation, via the main handler. If no popup is showing, dismiss does nothing and the
		// listener is not called.
		switch (kind) {
		case 0:
			// Dismiss the popup, then run the listener.
			PopupMenuHelper.dismiss(new ItemClickRunnable(listener, parent, view, position, id, 1));
			break;

		default:
			// Run the listener.
			listener.onItemClick(parent,view,position,id);
			break;
		}
	}
}
