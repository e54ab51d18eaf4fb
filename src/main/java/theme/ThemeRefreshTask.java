package theme;

import android.content.Context;

import app.contacts.ui.ShortcutCache;

/**
 * Kind 2: the panel colours changed, so icons drawn with them are dropped and the views reload.
 */
public final class ThemeRefreshTask implements Runnable {
    public final Context context;
    public final int kind;

    public ThemeRefreshTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ShortcutCache.getInstance(context).onContactsChanged();
    }
}
