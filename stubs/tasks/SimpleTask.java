// Stand-in for the Play Core task library (com.google.android.play.core.tasks), which cannot be had here:
// a task that completes once, with a queue of completion listeners.
package tasks;

import search.SearchBox;

public final class SimpleTask {
	public final Object lock = new Object();
	public boolean complete;
	public Exception exception;
	public final SearchBox listeners = new SearchBox(3);

	public final void checkNotComplete() {
		if (complete) {
			throw new IllegalStateException("Task is already complete");
		}
	}
}
