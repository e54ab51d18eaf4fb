// Stand-in for the Play Core service request of the in-app review library, which cannot be had
// here. There is no service to bind, so running it fails the source's task with a ReviewException.
package service;

import error.ReviewException;

import tasks.SimpleTask;
import tasks.TaskSource;

public final class ServiceTask implements Runnable {
	public final Object owner;
	public final TaskSource source;
	public final Object request;
	public final int kind;

	public ServiceTask(Object owner, TaskSource source, Object request, int kind) {
		this.owner = owner;
		this.source = source;
		this.request = request;
		this.kind = kind;
	}

	@Override
	public final void run() {
		SimpleTask task = source.task;
		synchronized (task.lock) {
			if (task.complete) {
				return;
			}
			task.complete = true;
			task.exception = new ReviewException();
		}
		task.listeners.flush(task);
	}
}
