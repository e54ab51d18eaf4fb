/*
 * Builds, off the main thread, a map from each contact's lookup key to the titles of every folder
 * holding that contact. It starts at the storage root and descends into sub-folders. It then puts
 * the map into the f0_2 holder under the holder's lock and posts the holder's runnable on the
 * cache handler. Only kind 14 does anything.
 */
package app.contacts.ui;

import android.content.Context;
import android.os.Handler;

import androidx.appcompat.widget.f0_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Kind 14: fills the picker's folder map (f0_2) on a background thread, walking the folder tree
 * from the root, then posts the map's runnable on the main thread.
 */
public final class FolderMapTask implements Runnable {
    public final int kind;
    public final Object target;

    public FolderMapTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 14: {
                final f0_2 helper = (f0_2) target;
                final Context context = (Context) helper.b;
                // Starts a new thread on each run. The map is filled locally and then swapped in
                // whole, so readers holding the lock never see it half filled.
                new Thread(() -> {
                    HashMap<String, Set<String>> map = new HashMap<>();
                    collect(context, new DirectoryFolder(StorageUtils.getRootDir(context)), map);
                    synchronized (helper) {
                        helper.d = map;
                    }
                    Handler handler = ShortcutCache.getInstance(context).handler;
                    handler.post((Runnable) helper.e);
                }).start();
                break;
            }
            default:
        }
    }

    /**
     * Depth-first, reading every folder fresh from disk. A contact in two folders gets both
     * titles, while a duplicate within one folder adds nothing, because the set drops duplicates.
     * Example: a contact K in the root and in its sub-folder maps to both folders' titles.
     */
    static void collect(Context context, DirectoryFolder folder, HashMap<String, Set<String>> map) {
        for (Object o : folder.getPreviewItems(context)) {
            LauncherItem item = (LauncherItem) o;
            if (item.getType() == -1) {
                collect(context, (DirectoryFolder) item, map);
            } else if (item.getType() == 10) {
                Set<String> titles = map.get(item.getKey());
                if (titles == null) map.put(item.getKey(), titles = new HashSet<>());
                titles.add(IconComposer.getFolderTitle(context, folder).toString());
            }
        }
    }
}
