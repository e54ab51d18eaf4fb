// Stand-in for the Play Core task library (com.google.android.play.core.tasks), which cannot be had here:
// a task that completes once, with a queue of completion listeners.
package tasks;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.Consumer;

import search.SearchBox;

public final class SimpleTask {
	public final Object lock = new Object();
	public boolean complete;
	public Exception exception;
	public Object result;
	public final SearchBox listeners = new SearchBox(3);

	public final void checkNotComplete() {
		if (complete) {
			throw new IllegalStateException("Task is already complete");
		}
	}

	/** Queues listener to run on the main thread once this task completes. */
	public final void addOnCompleteListener(Consumer listener) {
		synchronized (listeners.lock) {
			if (listeners.queue == null)
				listeners.queue = new ArrayDeque<>();
			((Queue) listeners.queue).add(new CompleteListener(TaskExecutors.mainExecutor, listener));
		}
		synchronized (lock) {
			if (!complete)
				return;
		}
		listeners.flush(this);
	}
}
