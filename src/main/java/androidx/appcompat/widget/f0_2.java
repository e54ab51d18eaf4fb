package androidx.appcompat.widget;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import restable.ChunkHeader;
import restable.ResourceEntry;
import values.ValueEntry;

/**
 * Kind 0: the contact picker's folder map (b = context, d = lookup key to the titles of the app
 * folders holding that contact, e = runnable posted once it is filled; read under this object's
 * lock). Kind 1: a resource type chunk (a = entry count, b = header, c_3 = config bytes, d = entry
 * offsets, e = entries).
 */
public final class f0_2 {
    public final int kind;
    public int a;
    public Object b;
    public Object c_3;
    public Object d;
    public Object e;

    public f0_2(Context context, Runnable onLoaded) {
        kind = 0;
        b = context;
        d = new HashMap<String, java.util.Set<String>>();
        e = onLoaded;
    }

    public f0_2(List entries, HashSet ids, int count) {
        kind = 1;
        a = count;
        // Each entry whose id is in ids gets the next 16-byte slot and the rest get -1. For
        // example, count 3 and ids {0, 2} give offsets {0, -1, 16}, and offset ends at 32.
        int[] offsets = new int[count];
        int offset = 0;
        for (int i = 0; i < count; i++) {
            // The int is boxed as a Short, so ids must hold Short values; Integer ids would never
            // match.
            if (ids.contains((short) i)) {
                offsets[i] = offset;
                offset += 16;
            } else {
                offsets[i] = -1;
            }
        }
        ValueEntry[] values = new ValueEntry[entries.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = new ValueEntry(i, ((ResourceEntry) entries.get(i)).value);
        }
        byte[] config = new byte[64];
        config[0] = 64;
        c_3 = config;
        d = offsets;
        e = values;
        // The total size is 84 plus 4 bytes per offset plus 16 per present entry. For example,
        // count 3 with two present gives 84 + 12 + 32 = 128.
        b = new ChunkHeader((short) 513, (short) 84, 84 + count * 4 + offset);
    }
}
