/*
 * Robolectric tests of start-up and of the shared ShortcutCache work queue. The first launches
 * through the launcher intent with contacts registered and expects an empty root panel showing the
 * help text. The second posts 2000 tasks one at a time and requires each to run within two seconds
 * of being posted.
 */
package com.ss.contactsfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.contacts.ui.ShortcutCache;
import billing.BinaryBlock;
import java.util.concurrent.atomic.AtomicInteger;
import ui.dialog.QueuedTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        Panel.reset();
    }

    @Test
    public void launcherOpensRootPanel() {
        Panel.contacts();
        MainActivity activity = Panel.launch().get();
        TextView empty = activity.findViewById(R.id.textEmpty);
        // waitFor pumps the main looper for up to 5 s until the empty text is visible; the other
        // checks run only after that.
        assertTrue(Panel.waitFor(() -> empty.getVisibility() == View.VISIBLE));

        assertEquals(activity.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(0, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
        assertEquals(activity.getString(R.string.no_item_help), empty.getText().toString());
    }

    /** A task queued just as the worker finds the queue empty and stops must still run. */
    @Test
    public void taskQueuedAsTheWorkerStopsStillRuns() {
        // The queue comes from the ShortcutCache instance for the application context.
        BinaryBlock queue = ShortcutCache.getInstance(RuntimeEnvironment.getApplication()).queue;
        AtomicInteger done = new AtomicInteger();
        for (int i = 0; i < 2000; i++) {
            // before is the count prior to this post, and the task counts as run once done reaches
            // before + 1; the spin below lasts (i % 400) microseconds, so i = 5 and i = 405 both
            // wait 5.
            int before = done.get();
            // Varying pauses land the post at every point of the worker's stop.
            for (long until = System.nanoTime() + (i % 400) * 1000L; System.nanoTime() < until; ) {
            }
            // Only execute does anything, incrementing done; run is empty, so the counter tracks
            // calls to execute alone.
            queue.post(new QueuedTask() {
                @Override
                public void execute() {
                    done.incrementAndGet();
                }

                @Override
                public void run() {
                }
            });
            long deadline = System.currentTimeMillis() + 2000;
            while (done.get() == before && System.currentTimeMillis() < deadline) {
                Thread.yield();
            }
            // Fails naming the iteration whose task did not run within the two seconds.
            assertEquals("task " + i + " never ran", before + 1, done.get());
        }
    }
}
