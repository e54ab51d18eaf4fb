/*
 * A ContentObserver whose onChange switches on a kind code. Kind 1 casts the owner to
 * ShortcutCache and reloads it; every other kind ignores the change.
 */
package app.contacts.ui;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Content observer; kind 1 reloads the contact cache when the contacts change.
 */
public final class ContactsObserver extends ContentObserver {
    /**
     * Cast only for kind 1, where it must be a ShortcutCache.
     */
    public final Object owner;
    public final int kind;

    public ContactsObserver(Object owner, Handler handler, int kind) {
        // The handler given to ContentObserver, on whose thread onChange is delivered.
        super(handler);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onChange(boolean selfChange) {
        switch (kind) {
            case 1:
                ((ShortcutCache) owner).reload();
                break;
            default:
        }
    }
}
