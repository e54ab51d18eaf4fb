// Stand-in for the Play Core task library (com.google.android.play.core.tasks), which cannot be had here:
// the main-thread executor.
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {
	private static final Handler handler = new Handler(Looper.getMainLooper());
	public static final Executor mainExecutor = handler::post;

	private TaskExecutors() {
	}
}
