package billing;

import android.os.Handler;

import util.AppHelpers;
import com.google.android.gms.internal.play_billing.p1_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import restable.ChunkHeader;
import restable.PackageChunk;
import restable.PackageInfo;
import restable.ResourceEntry;
import restable.StringPool;
import tasks.FallbackTask;
import ui.dialog.QueueThread;
import ui.dialog.QueuedTask;
import values.ValueEntry;

public final class BinaryBlock {
    public final int type;   // 0 = override error callback, 1 = resource table, 2 = type spec chunk, 3 = task queue
    public Object worker;
    public int threadPriority;
    public final Object payload;
    public final Object entries;

    /** Task queue processed by a worker thread */
    public BinaryBlock(Handler handler) {
        this.type = 3;
        this.worker = null;
        this.threadPriority = 5;
        this.payload = new LinkedList<QueuedTask>();
        this.entries = handler;
    }

    /** Error callback for the billing override call */
    public BinaryBlock(ServiceCallbacks host, int threadPriority, Dispatcher dispatcher, FallbackTask fallback) {
        this.type = 0;
        this.threadPriority = threadPriority;
        this.worker = dispatcher;
        this.payload = fallback;
        this.entries = host;
    }

    /** Resource table with one package chunk per map entry */
    public BinaryBlock(HashMap keyValues) {
        this.type = 1;
        this.entries = new ArrayList<PackageChunk>();
        this.threadPriority = keyValues.size();

        String[] names = new String[0];
        this.payload = new StringPool(false, names);

        for (Object item : keyValues.entrySet()) {
            Map.Entry e = (Map.Entry) item;
            List values = (List) e.getValue();
            Collections.sort(values, AppHelpers.byEntryId);
            ((List<PackageChunk>) this.entries).add(new PackageChunk((PackageInfo) e.getKey(), values));
        }

        int totalData = 0;
        for (PackageChunk item : (List<PackageChunk>) this.entries) {
            totalData += item.getSize();
        }
        StringPool meta = (StringPool) this.payload;
        int propertiesSize = meta.size + 12 + totalData;
        this.worker = new ChunkHeader((short) 2, (short) 12, propertiesSize);
    }

    /** Type spec chunk for the given entries */
    public BinaryBlock(List observations) {
        this.type = 2;
        ResourceEntry last = (ResourceEntry) observations.get(observations.size() - 1);
        this.threadPriority = last.entryId + 1;

        HashSet keys = new HashSet<>();
        for (ResourceEntry o : (List<ResourceEntry>) observations) {
            keys.add(o.entryId);
        }

        int[] enabledIds = new int[this.threadPriority];
        for (int i = 0; i < this.threadPriority; i = (short) (i + 1)) {
            if (keys.contains((short) i)) {
                enabledIds[i] = 1 << 30;
            }
        }
        this.payload = enabledIds;

        int propertiesSize = 16 + this.threadPriority * 4;
        this.worker = new ChunkHeader((short) 514, (short) 16, propertiesSize);
        this.entries = new androidx.appcompat.widget.f0_2(observations, keys, this.threadPriority);
    }

    /** Queues a task, starting the worker thread if it is not running */
    public final synchronized void schedule(QueuedTask task, int atPos, boolean force) {
        if (task.executing && atPos != ((LinkedList<QueuedTask>) this.payload).indexOf(task)) {
            ((LinkedList<QueuedTask>) this.payload).remove(task);
            task.executing = false;
        }

        task.cancelled = force;

        if (!task.executing) {
            if (atPos < 0) {
                ((LinkedList<QueuedTask>) this.payload).add(task);
            } else {
                ((LinkedList<QueuedTask>) this.payload).add(Math.min(atPos, ((LinkedList<QueuedTask>) this.payload).size()), task);
            }
            task.executing = true;
        }

        if (this.worker == null || !((Thread) this.worker).isAlive()) {
            this.worker = new QueueThread(this);
            ((Thread) this.worker).setPriority(this.threadPriority);
            ((Thread) this.worker).start();
        }
    }

    /** Removes a task from the queue */
    public final synchronized void cancel(QueuedTask task) {
        if (task.executing) {
            ((LinkedList<QueuedTask>) this.payload).remove(task);
            task.executing = false;
        } else {
            int idx = ((LinkedList<QueuedTask>) this.payload).indexOf(task);
            if (idx >= 0) {
                ((LinkedList<QueuedTask>) this.payload).remove(idx);
            }
        }
        task.rescheduled = true;
    }

    /** Appends a task to the end of the queue */
    public final void post(QueuedTask task) {
        this.schedule(task, -1, false);
    }

    /** Writes the binary block out */
    public final void writeTo(ByteArrayOutputStream out) throws IOException {
        switch (this.type) {
            case 1: {
                ((ChunkHeader) this.worker).writeTo(out);
                out.write(AppHelpers.intBytes(this.threadPriority));
                ((StringPool) this.payload).writeTo(out);

                for (PackageChunk chunk : (List<PackageChunk>) this.entries) {
                    chunk.header.writeTo(out);
                    PackageInfo info = chunk.info;

                    out.write(AppHelpers.intBytes(info.id));

                    // package name, padded to 128 chars
                    char[] name = info.name.toCharArray();
                    for (int i = 0; i < 128; i++) {
                        out.write(i < name.length ? AppHelpers.charBytes(name[i]) : AppHelpers.charBytes('\u0000'));
                    }

                    out.write(AppHelpers.intBytes(288));
                    out.write(AppHelpers.intBytes(0));
                    StringPool typeStrings = chunk.typeStrings;
                    out.write(AppHelpers.intBytes(typeStrings.size + 288));
                    out.write(AppHelpers.intBytes(0));
                    out.write(AppHelpers.intBytes(0));

                    typeStrings.writeTo(out);
                    chunk.keyStrings.writeTo(out);
                    chunk.typeSpec.writeTo(out);
                }
                return;
            }

            default: {
                ((ChunkHeader) this.worker).writeTo(out);

                out.write(new byte[]{AppHelpers.colorTypeId, 0x00, 0x00, 0x00 });
                out.write(AppHelpers.intBytes(this.threadPriority));

                for (int v : (int[]) this.payload) out.write(AppHelpers.intBytes(v));

                androidx.appcompat.widget.f0_2 head = (androidx.appcompat.widget.f0_2) this.entries;
                ((ChunkHeader) head.b).writeTo(out);

                out.write(new byte[]{AppHelpers.colorTypeId, 0x00, 0x00, 0x00 });
                out.write(AppHelpers.intBytes(head.a));
                out.write(AppHelpers.intBytes(((int[]) head.d).length * 4 + 84));
                out.write((byte[]) head.c_3);

                for (int v : (int[]) head.d) out.write(AppHelpers.intBytes(v));

                for (ValueEntry blk : (ValueEntry[]) head.e) {
                    out.write(AppHelpers.shortBytes((short) 8));
                    out.write(AppHelpers.shortBytes((short) 2));
                    out.write(AppHelpers.intBytes(blk.keyIndex));
                    out.write(AppHelpers.shortBytes((short) 8));
                    out.write(new byte[]{0x00, 0x1c });
                    out.write(AppHelpers.intBytes(blk.value));
                }
                return;
            }
        }
    }

    public final void reportError(Throwable t) {
        if (t instanceof TimeoutException) {
            ((ServiceCallbacks) this.entries)
                    .logError(114, 28, BillingResults.overrideError);
            p1_2.g("BillingClientTesting", "Asynchronous call to Billing Override Service timed out.", t);
        } else {
            ((ServiceCallbacks) this.entries)
                    .logError(107, 28, BillingResults.overrideError);
            p1_2.g("BillingClientTesting", "An error occurred while retrieving billing override.", t);
        }
        ((Runnable) this.payload).run();
    }
}
