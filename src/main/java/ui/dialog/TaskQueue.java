/*
 * Base for a queue of pending tasks tied to a handler and seeded from the given collections.
 */
package ui.dialog;

import android.os.Handler;

import app.TaskDispatcher;

import java.util.Collection;
import java.util.LinkedList;

public abstract class TaskQueue
{
    public boolean active;
    public final TaskDispatcher dispatcher;
    public final LinkedList pending;
    public final int capacity = 5;
    public final Handler handler;

    public TaskQueue(Handler handler, Collection... collections)
    {
        this.handler = handler;
        this.dispatcher = new TaskDispatcher(this, 9, handler);
        this.pending = new LinkedList();
        // Items are added in argument order. Duplicates across collections are kept, and passing
        // no collections gives an empty queue.
        for(Collection col : collections)
            this.pending.addAll(col);
    }
}
