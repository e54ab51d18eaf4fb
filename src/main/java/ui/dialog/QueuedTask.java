/*
 * Base for tasks run by QueueThread. execute runs on the worker thread, then the task is posted to
 * a handler unless it was rescheduled.
 */
package ui.dialog;

public abstract class QueuedTask implements Runnable {
    // boolean variables
    public boolean executing = false;
    public boolean rescheduled = false;
    public boolean cancelled = false;

    public QueuedTask() {
    }

    public abstract void execute();
}
