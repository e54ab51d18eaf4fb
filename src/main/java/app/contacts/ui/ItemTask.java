/*
 * Does work for a contact or folder item in execute and delivers the results in run, with payload
 * carrying data from one to the other. Mode 0 loads a contact and its icon with applyTheme true,
 * then reports the cached drawable and the starred flag to the contact's callback. Mode 1
 * refreshes a folder's members and icon when they need it and passes the icon to the folder's
 * listener. Mode 2, set by the second constructor with the activity as payload, only refreshes
 * members and delivers nothing.
 */
package app.contacts.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ss.contactsfolder.MainActivity;

import ui.dialog.QueuedTask;

public final class ItemTask extends QueuedTask {

    public final int mode;
    public final LauncherItem item;

    /**
     * Written by execute and read by run. With the second constructor it starts out as the Context
     * used for the refresh.
     */
    public Object payload;

    public ItemTask(LauncherItem item, int mode) {
        super();
        this.mode = mode;
        this.item = item;
    }

    public ItemTask(ContactFolder folder, MainActivity activity) {
        super();
        this.mode = 2;
        item = folder;
        payload = activity;
    }

    @Override
    public final void execute() {
        switch (mode) {
            case 0: {
                ContactItem contactItem = (ContactItem) item;
                Context appContext = contactItem.appContext;
                payload = contactItem.getContact(appContext);
                if (payload != null) {
                    // The returned drawable is not kept; run reads the icon back from
                    // ShortcutCache by lookupKey.
                    contactItem.getIconDrawable(contactItem.appContext, true);
                }
                break;
            }

            case 1: {
                ContactFolder folder = (ContactFolder) item;
                Context appContext = folder.appContext;
                if (folder.needsRefresh(appContext)) {
                    folder.invalidateMembers(folder.appContext);
                }
                if (folder.needsIconRefresh(folder.appContext)) {
                    // payload stays null when no icon refresh is needed, and run then falls back
                    // to the cached drawable.
                    payload = folder.getIconDrawable(folder.appContext, true);
                }
                break;
            }

            default: {
                ContactFolder folder = (ContactFolder) item;
                Context context = (Context) payload;
                if (folder.needsRefresh(context)) {
                    folder.invalidateMembers(context);
                }
                break;
            }
        }
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ContactItem contactItem = (ContactItem) item;
                // Nothing is delivered without a callback. starred is false when the contact could
                // not be loaded.
                if (contactItem.callback != null) {
                    ShortcutCache cache = ShortcutCache.getInstance(
                            contactItem.appContext);
                    Drawable icon = cache.getCachedDrawable(
                            contactItem.lookupKey);
                    contactItem.callback.onIconLoaded(contactItem, icon,
                            payload != null
                                    && ((ContactData) payload).starred);
                }
                break;
            }

            case 1: {
                ContactFolder folder = (ContactFolder) item;
                if (payload == null) {
                    Drawable icon = ShortcutCache.getInstance(folder.appContext)
                            .getCachedDrawable(folder.getKey());
                    payload = icon;
                }
                // The listener is skipped when there is neither a fresh nor a cached icon. The
                // third argument is true only for a folder whose key is "_t".
                if (folder.iconListener != null
                        && payload != null) {
                    folder.iconListener.onIconLoaded(folder,
                            (Drawable) payload,
                            "_t".equals(folder.key));
                }
                break;
            }

            // Mode 2 has nothing to hand back.
            default:
                break;
        }
    }
}
