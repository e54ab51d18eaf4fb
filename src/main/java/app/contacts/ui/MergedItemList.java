/*
 * Adds a reference to the owning ShortcutCache to a TaskQueue built from the given handler and
 * source collections.
 */
package app.contacts.ui;

import android.os.Handler;

import java.util.Collection;

import ui.dialog.TaskQueue;

public final class MergedItemList extends TaskQueue {

    public final ShortcutCache owner;

    public MergedItemList(ShortcutCache owner, Handler mainHandler, Collection... sources) {
        super(mainHandler, sources);
        this.owner = owner;
    }
}
