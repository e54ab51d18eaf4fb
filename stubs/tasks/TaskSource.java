// Stand-in for the Play Core task library (com.google.android.play.core.tasks), which cannot be had here:
// the source side of a task.
package tasks;

public final class TaskSource {
	public final SimpleTask task = new SimpleTask();
}
