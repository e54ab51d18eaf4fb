/*
 * Each task carries three untyped slots whose meaning depends on kind. owner is the folder, cache
 * or picker fragment. items is a Context, a result list or a ShortcutInfo list. extra is a
 * callback, a group list or a ShortcutManager. The inherited rescheduled flag ends a contact
 * reload early and stops it from publishing. A picker result is published only while the fragment
 * still points at this task.
 */
package app.contacts.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.ss.contactsfolder.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ui.dialog.QueuedTask;
import ui.dialog.SettingsUtils;

/**
 * kind 0 and 1 load a DirectoryFolder or ContactFolder, 2 rebuilds the ShortcutCache, 3 refreshes
 * shortcut icons, and any other kind filters contacts for the picker. execute does the work and
 * run publishes it.
 */
public final class LoadTask extends QueuedTask {

    public final int kind;
    public final Object owner;
    /**
     * For kinds 0 and 1 this holds the Context handed to the folder, not a list.
     */
    public final Object items;
    public final Object extra;

    public LoadTask(Object owner, Object items, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.items = items;
        this.extra = extra;
    }

    /**
     * Both lists start empty and are filled by execute: items with ContactData rows and extra with
     * GroupRecord rows.
     */
    public LoadTask(ShortcutCache cache) {
        kind = 2;
        owner = cache;
        items = new LinkedList<>();
        extra = new LinkedList<>();
    }

    /**
     * items collects the filtered contacts, and extra is the callback run once they are published.
     */
    public LoadTask(PickContactsDialogFragment owner, Runnable runnable) {
        kind = 4;
        this.owner = owner;
        extra = runnable;
        items = new ArrayList<>();
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // The callback runs only if the folder finished loading; otherwise run does
                // nothing.
                if (((DirectoryFolder) owner).loaded) {
                    Runnable r = (Runnable) extra;
                    if (r != null) r.run();
                }
                break;
            case 1:
                if (((ContactFolder) owner).loaded) {
                    Runnable r = (Runnable) extra;
                    if (r != null) r.run();
                }
                break;
            case 2:
                // A rescheduled reload may have stopped partway through the cursor, so its partial
                // lists are dropped and the cache keeps its old contents.
                if (rescheduled) return;
                ShortcutCache cache = (ShortcutCache) owner;
                // All four collections are cleared, the drawable cache included, so nothing from
                // the previous load survives. In contactsByKey a later row with the same lookup
                // key overwrites an earlier one.
                cache.items.clear();
                cache.groups.clear();
                cache.contactsByKey.clear();
                cache.drawableCache.clear();

                LinkedList<ContactData> newItems = (LinkedList<ContactData>) items;
                for (ContactData data : newItems) {
                    cache.items.add(data);
                    cache.contactsByKey.put(data.lookupKey, data);
                }
                cache.groups.addAll((LinkedList<GroupRecord>) extra);
                // ready and the timestamp are set before the callbacks run, so they see the loaded
                // cache; widgets and pinned shortcuts are then refreshed from the new data.
                cache.ready = true;
                cache.lastUpdate = System.currentTimeMillis();

                cache.flushCallbacks();
                ContactWidgetProvider.updateAll(cache.context);
                cache.refreshPinnedShortcuts();
                break;
            case 3:
                ShortcutManager mgr = (ShortcutManager) extra;
                // Pushes the ShortcutInfo list that execute rebuilt in place.
                mgr.updateShortcuts((List<ShortcutInfo>) items);
                break;
            default: {
                PickContactsDialogFragment fragment = (PickContactsDialogFragment) owner;
                // only the latest load task may publish its result
                if (fragment.loadListener == this) {
                    // Clearing the field marks that no load is pending. The shown list is refilled
                    // in place rather than reassigned.
                    fragment.loadListener = null;
                    ArrayList shown = fragment.items;
                    shown.clear();
                    shown.addAll((ArrayList) items);
                    Runnable r = (Runnable) extra;
                    if (r != null) r.run();
                }
            }
        }
    }

    @Override
    public final void execute() {
        switch (kind) {
            case 0:
                DirectoryFolder task = (DirectoryFolder) owner;
                // Stale members are invalidated before ensureLoaded is called with the Context
                // held in items.
                if (task.needsRefresh((Context) items))
                    task.invalidateMembers((Context) items);
                task.ensureLoaded((Context) items);
                break;
            case 1:
                ContactFolder folder = (ContactFolder) owner;
                if (folder.needsRefresh((Context) items))
                    folder.invalidateMembers((Context) items);
                folder.ensureLoaded((Context) items);
                break;
            case 2:
                ShortcutCache cache = (ShortcutCache) owner;
                // ready stays false for the whole load, and it remains false if the query fails
                // and the task is cancelled.
                cache.ready = false;
                Cursor cursor = null;
                try {
                    Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
                    // DISPLAY_NAME must stay first because it is read by index 0; the other
                    // columns are looked up by name.
                    String[] projection = new String[]{
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.LOOKUP_KEY,
                            ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                            ContactsContract.Contacts.STARRED
                    };
                    String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
                    ContentResolver cr = cache.context.getContentResolver();
                    // Any exception leaves cursor null, and the else branch below handles that
                    // case.
                    cursor = cr.query(contactsUri, projection, null, null, sortOrder);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                if (cursor != null) {
                    while (!rescheduled && cursor.moveToNext()) {
                        ContactData item = new ContactData();
                        boolean parsed = false;
                        try {
                            item.name = cursor.getString(0);
                            // Rows with a null or empty name are skipped, and an exception while
                            // reading a row drops only that row.
                            if (!TextUtils.isEmpty(item.name)) {
                                item.contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                                item.lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                                item.starred = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.STARRED)) == 1;
                                item.photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                                parsed = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (parsed) ((LinkedList) items).add(item);
                    }
                    cursor.close();
                    Cursor groupCursor = null;
                    try {
                        Uri groupsUri = ContactsContract.Groups.CONTENT_SUMMARY_URI;
                        String[] groupProjection = new String[]{
                                ContactsContract.Groups._ID,
                                ContactsContract.Groups.SOURCE_ID,
                                ContactsContract.Groups.TITLE,
                                ContactsContract.Groups.SUMMARY_COUNT,
                                ContactsContract.Groups.ACCOUNT_NAME,
                                ContactsContract.Groups.ACCOUNT_TYPE
                        };
                        // Only groups whose GROUP_VISIBLE column is 0 are returned. Their columns
                        // are read below by position, so the projection order matters.
                        String groupSelection = ContactsContract.Groups.GROUP_VISIBLE + "=0";
                        String groupSort = ContactsContract.Groups.TITLE;
                        ContentResolver cr2 = cache.context.getContentResolver();
                        groupCursor = cr2.query(groupsUri, groupProjection, groupSelection, null, groupSort);
                    } catch (Exception exc2) {
                        exc2.printStackTrace();
                    }
                    if (groupCursor != null) {
                        while (!rescheduled && groupCursor.moveToNext()) {
                            GroupRecord record = new GroupRecord();
                            record.id = groupCursor.getLong(0);
                            record.key = groupCursor.getString(1);
                            record.title = groupCursor.getString(2);
                            record.memberCount = groupCursor.getInt(3);
                            groupCursor.getString(4);
                            groupCursor.getString(5);
                            ((LinkedList) extra).add(record);
                        }
                        groupCursor.close();
                    }
                } else {
                    // A failed contacts query cancels this task, so it does not publish and the
                    // cache keeps its previous contents.
                    cache.queue.cancel(this);
                }
                break;
            case 3:
                // Each ShortcutInfo is replaced at the same index. An id that resolves to no
                // FolderItem keeps its old entry.
                for (int i = 0; i < ((List<?>) items).size(); ++i) {
                    FolderItem fi = IconComposer.resolveItem(((List<ShortcutInfo>) items).get(i).getId());
                    if (fi == null) continue;
                    ShortcutCache cache2 = (ShortcutCache) owner;
                    ArrayList<LauncherItem> children = fi.getPreviewItems(cache2.context);
                    int color = fi.getColor();
                    // Requests twice the configured icon size, so a setting of 48 gives 96.
                    int size = SettingsUtils.getIconSize(cache2.context) * 2;
                    Bitmap b = IconComposer.composeIcon(cache2.context, children, size, color);
                    // If composeIcon returns null, the launcher icon is used instead.
                    Icon icon = b != null ? Icon.createWithAdaptiveBitmap(b) :
                            Icon.createWithResource(cache2.context, R.mipmap.ic_launcher);
                    ((List<ShortcutInfo>) items).set(i, cache2.createShortcut(fi, icon));
                }
                break;
            default: {
                PickContactsDialogFragment fragment = (PickContactsDialogFragment) owner;
                ShortcutCache cache2 = ShortcutCache.getInstance(fragment.getActivity());
                ArrayList<ContactData> filteredItems = (ArrayList<ContactData>) items;
                String search = fragment.searchText;
                for (ContactData data : cache2.items) {
                    // A null or empty search keeps every contact and clears its icon. Otherwise
                    // only contacts for which matches accepts the search text are kept.
                    if (search == null || search.length() <= 0 || data.matches(cache2.context, search)) {
                        if (search == null || search.length() <= 0) {
                            data.icon = null;
                        }
                        filteredItems.add(data);
                    }
                }
                // Drops the contacts that SelectedPredicate accepts, using the fragment's
                // searchHelper map.
                if (fragment.notInFolderCheck.isChecked()) {
                    filteredItems.removeIf(new SelectedPredicate(this));
                }
                // Mode 1 uses the comparator's default branch.
                filteredItems.sort(new SortComparator(1, this));
            }
        }
    }

}
