package app.contacts.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Posted to the main thread by an icon build: kind 1 a contact, 2 a directory folder, 3 a contact
 * folder. Each stores the new drawable in the cache before the task's own run reads it.
 */
public final class IconCacheRunnable implements Runnable {
    public final LauncherItem item;
    public final Context context;
    public final Drawable drawable;
    public final int kind;

    public IconCacheRunnable(LauncherItem item, Context context, Drawable drawable, int kind) {
        this.item = item;
        this.context = context;
        this.drawable = drawable;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
            case 2:
            case 3:
            default:
                // Every kind stores the drawable under the item's key; a later put for the same
                // key replaces it.
                ShortcutCache.getInstance(context).drawableCache.put(item.getKey(), drawable);
        }
    }
}
