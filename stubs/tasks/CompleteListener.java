// Stand-in for the Play Core task library (com.google.android.play.core.tasks), which cannot be had here:
// a queued completion listener that calls its listener on an executor.
package tasks;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class CompleteListener implements Consumer {
	public final Executor executor;
	public final Object listener;

	public CompleteListener(Executor executor, Object listener) {
		this.executor = executor;
		this.listener = listener;
	}

	@Override
	public final void accept(Object task) {
		executor.execute(() -> ((Consumer) listener).accept(task));
	}
}
