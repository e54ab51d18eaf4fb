package ui.dialog;

import android.os.Handler;

import billing.BinaryBlock;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Worker that drains queue.payload while it is still the queue's registered worker.
 */
public final class QueueThread extends Thread {
    public final BinaryBlock queue;

    public QueueThread(BinaryBlock binaryBlock) {
        super();

        queue = binaryBlock;
    }


    @Override
    public final void run() {
        while (true) {
            // Stops when another worker has taken over or the queue is empty. The check is made
            // under the queue's lock and an emptied queue lets go of this worker, so a task queued
            // as it stops starts a new one.
            synchronized (queue) {
                if (queue.worker != this || ((LinkedList) queue.payload).size() <= 0) {
                    if (queue.worker == this) queue.worker = null;
                    return;
                }
            }
            QueuedTask task = null;
            BinaryBlock binaryBlock = queue;
            synchronized (binaryBlock) {
                if (((LinkedList) binaryBlock.payload).size() > 0) {
                    LinkedList payload = (LinkedList) binaryBlock.payload;
                    Iterator iterator = payload.iterator();

                    while (iterator.hasNext()) {
                        QueuedTask t = (QueuedTask) iterator.next();
                        // The first task that is not cancelled is taken; if all are cancelled, the
                        // head is taken anyway.
                        if (!t.cancelled) {
                            payload.remove(t);
                            task = t;
                            break;
                        }
                    }

                    if (task == null) {
                        task = (QueuedTask) ((LinkedList) binaryBlock.payload).remove(0);
                    }

                    task.executing = false;
                    task.rescheduled = false;
                }
            }

            if (task != null) {
                try {
                    task.execute();
                } catch (Exception e) {
                    // do nothing
                }

                // Unless execute marked the task rescheduled, it is posted to the handler
                // afterwards, which runs it as a Runnable.
                if (!task.rescheduled) {
                    ((Handler) this.queue.entries).post(task);
                }
            }


        }
    }
}
