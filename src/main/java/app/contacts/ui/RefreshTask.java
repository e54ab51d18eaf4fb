/*
 * Brings a DirectoryFolder up to date on the task queue. execute reloads the members and the icon
 * only when their checks say they are stale. run notifies the icon listener with the cached
 * drawable, and only when both the listener and the drawable are non-null.
 */
package app.contacts.ui;

import android.graphics.drawable.Drawable;

import ui.dialog.QueuedTask;

public final class RefreshTask extends QueuedTask {
    public final DirectoryFolder owner;

    public RefreshTask(DirectoryFolder directoryFolder) {
        owner = directoryFolder;
    }

    @Override
    public final void run() {
        if (owner.iconListener != null) {
            Drawable d = ShortcutCache.getInstance(owner.appContext).getCachedDrawable(owner.path);
            if (d != null)
                owner.iconListener.onIconLoaded(owner, d, false);
        }
    }

    @Override
    public final void execute() {
        if (owner.needsRefresh(owner.appContext))
            owner.invalidateMembers(owner.appContext);
        if (owner.needsIconRefresh(owner.appContext))
            owner.getIconDrawable(owner.appContext, true);
    }

}
