/*
 * Folders are read and written through their directory. getPreviewItems always reads the members
 * fresh from disk. The members list caches that read: ensureLoaded fills it once the ShortcutCache
 * is ready, and store replaces it along with the files. needsRefresh and invalidateMembers, which
 * assert they run on the cache's queue thread, drop the cache when the folder was loaded before
 * the cache's last update. For icons, applyIconAsync hands the listener a cached drawable or a
 * placeholder at once and posts refreshTask. getIconDrawable composes the real icon from the
 * members and can store it in the cache through the handler.
 */
package app.contacts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import util.AppHelpers;
import com.ss.contactsfolder.MainActivity;
import com.ss.contactsfolder.R;

import icons.IconListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.dialog.SettingsUtils;

import util.AttributeReader;

/**
 * Folder of type -1 backed by a directory under StorageUtils.getRootDir: the directory holds the
 * folder's own record ("info"), its non-folder items ("items", a JSON array) and one hex-named
 * sub-directory per sub-folder. Also called FileItem.
 */
public final class DirectoryFolder extends LauncherItem implements FolderItem {
    /**
     * The record file holds this folder's own state as one JSON object. The items file holds a
     * JSON array of the members that are not sub-folders.
     */
    public static final String RECORD_FILE = "info";
    public static final String ITEMS_FILE = "items";
    /**
     * The title's JSON key, written only when the title is not null.
     */
    public static final String TITLE_KEY = "t";

    /**
     * The folder's identity; its absolute path serves as both id and key, so separate instances
     * for the same directory share one drawable cache entry.
     */
    public final File directory;
    public final String path;
    /**
     * The in-memory member list. ensureLoaded fills it, and store and invalidateMembers replace or
     * clear it.
     */
    public final ArrayList members = new ArrayList();
    /**
     * One instance per folder, so cancelIconLoad can cancel exactly the task that applyIconAsync
     * posted.
     */
    public final RefreshTask refreshTask = new RefreshTask(this);
    public boolean loaded;
    /**
     * The time members were last read; needsRefresh compares it with the cache's lastUpdate.
     */
    public long loadedAt;
    /**
     * The time of the last icon build with match set; needsIconRefresh compares it with loadedAt.
     */
    public long lastRefresh;
    public FolderItem parent;
    public String title;
    /**
     * A placeholder icon, created once and then reused by applyIconAsync.
     */
    public AdaptiveIconDrawable icon;
    public Context appContext;
    /**
     * The listener of the latest applyIconAsync call; only that listener can cancel the load.
     */
    public IconListener iconListener;

    public DirectoryFolder(File directory) {
        this.directory = directory;
        this.path = directory.getAbsolutePath();
        // If the record is missing or unreadable, the error is swallowed and no state is restored,
        // so title stays null.
        File record = new File(directory, RECORD_FILE);
        if (record.exists()) {
            try {
                // Called with no context, because none is available when a folder is built from a
                // directory alone.
                restoreState(null, new JSONObject(readText(record)));
            } catch (IOException | JSONException ignored) {
            }
        }
    }

    static String readText(File f) throws IOException {
        try (FileInputStream in = new FileInputStream(f)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public final void setTitle(String name) {
        // Null and empty names both clear the title, so saveState then writes no title key.
        title = (name == null || name.isEmpty()) ? null : name;
    }

    /**
     * Writes this folder's own record into its directory, creating it if needed.
     */
    public final boolean save() {
        // Creates the directory first, so a new sub-folder's record can be written. The result is
        // whether that write succeeded.
        directory.mkdirs();
        JSONObject o = new JSONObject();
        saveState(o);
        return AttributeReader.writeString(new File(directory, RECORD_FILE), o.toString());
    }

    public final boolean delete() {
        // Empties the directory first, because File.delete fails on a non-empty directory. A
        // directory that is already gone also counts as success.
        AttributeReader.clearDirectory(directory);
        return directory.delete() || !directory.exists();
    }

    @Override
    public final void restoreState(Context context, JSONObject data) {
        super.restoreState(context, data);
        // The null fallback leaves the title null when the record has no title key.
        title = data.optString(TITLE_KEY, null);
    }

    @Override
    public final void saveState(JSONObject data) {
        super.saveState(data);
        if (title != null) {
            try {
                data.put(TITLE_KEY, title);
            } catch (JSONException ignored) {
            }
        }
    }

    // ---- loading (on the queue worker) ----

    public final boolean needsRefresh(Context context) {
        // An unloaded folder never counts as stale here; ensureLoaded loads it later. A loaded
        // folder is stale when it was read before the cache's last update.
        ShortcutCache.getInstance(context).assertQueueThread();
        return (loaded && loadedAt < ShortcutCache.getInstance(context).lastUpdate);
    }

    public final void invalidateMembers(Context context) {
        // Clears the loaded flag along with the list, so the next ensureLoaded reads from disk
        // again.
        ShortcutCache.getInstance(context).assertQueueThread();
        loaded = false;
        members.clear();
    }

    public final void ensureLoaded(Context context) {
        // Does nothing until the cache is ready, leaving members as they were, possibly empty.
        if (!ShortcutCache.getInstance(context).ready) return;

        if (!loaded) {
            members.clear();
            members.addAll(getPreviewItems(context));
            loaded = true;
            loadedAt = System.currentTimeMillis();
        }
    }

    /**
     * Reads the members fresh from disk: sub-folders and stored items, valid ones only, in order.
     */
    @Override
    public final ArrayList getPreviewItems(Context context) {
        ArrayList<LauncherItem> list = new ArrayList<>();
        // Every directory the filter accepts becomes a sub-folder with this folder as its parent.
        // listFiles returns them in no set order, so the final sort decides the order.
        File[] dirs = directory.listFiles(new DirectoryFilter());
        if (dirs != null) {
            for (File d : dirs) {
                DirectoryFolder sub = new DirectoryFolder(d);
                sub.parent = this;
                list.add(sub);
            }
        }
        File itemsFile = new File(directory, ITEMS_FILE);
        if (itemsFile.exists()) {
            // A read or parse error ends the loop, but items already added are kept.
            try {
                JSONArray array = new JSONArray(readText(itemsFile));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    LauncherItem item;
                    // The type code: 10 is a contact and 11 a contact folder. Any other code,
                    // including the 0 that optInt returns when "T" is missing, skips the entry.
                    switch (o.optInt("T")) {
                        case 10:
                            item = new ContactItem();
                            break;
                        case 11:
                            item = new ContactFolder();
                            break;
                        default:
                            continue;
                    }
                    item.setParentFolder(this);
                    item.restoreState(context, o);
                    list.add(item);
                }
            } catch (IOException | JSONException ignored) {
            }
        }
        ArrayList<LauncherItem> result = new ArrayList<>(list.size());
        for (LauncherItem item : list) {
            // Drops items that are no longer valid, for example a sub-folder whose directory has
            // vanished.
            if (item.isValid(context)) result.add(item);
        }
        // ArrayList.sort is stable, so items with equal keys keep their order: sub-folders first,
        // then stored items.
        result.sort(Comparator.comparingInt(new ItemIndexFunction()));
        return result;
    }

    /**
     * Makes the list the whole content, in order: renumbers it, saves sub-folders in their own
     * directories and writes the other items to the items file.
     */
    public final boolean store(List list) {
        // Works on a copy, because the caller's list may be members itself, and members is cleared
        // below before the items are added back.
        ArrayList<LauncherItem> copy = new ArrayList<>(list);
        boolean ok = true;
        JSONArray array = new JSONArray();
        for (int i = 0; i < copy.size(); i++) {
            LauncherItem item = copy.get(i);
            // Renumbers by position, so the third item gets 2, whatever its earlier order was.
            item.sortOrder = i;
            item.setParentFolder(this);
            if (item.getType() == -1) {
                // Failures are collected in ok while the loop goes on, so one failed sub-folder
                // save still leaves the rest and the items file written.
                ok &= ((DirectoryFolder) item).save();
            } else {
                JSONObject o = new JSONObject();
                item.saveState(o);
                array.put(o);
            }
        }
        directory.mkdirs();
        // The items file is always rewritten; a list with only sub-folders, or an empty one,
        // writes an empty JSON array.
        ok &= AttributeReader.writeString(new File(directory, ITEMS_FILE), array.toString());
        // Members take the new list even if a write failed.
        members.clear();
        members.addAll(copy);
        return ok;
    }

    // ---- FolderItem ----

    @Override
    public final String getId() {
        return path;
    }

    @Override
    public final int getColor() {
        return AppHelpers.lightColor;
    }

    @Override
    public final CharSequence getLabel(MainActivity activity) {
        return title;
    }

    @Override
    public final CharSequence getDefaultLabel(MainActivity activity) {
        // The root directory is labelled with the app name, and any other folder with the
        // new-folder string.
        return activity.getString(isNamed(activity) ? R.string.app_name : R.string.new_folder);
    }

    @Override
    public final void onTap(MainActivity activity) {
    }

    @Override
    public final void addItems(MainActivity activity, ArrayList items) {
        store(items);
    }

    /**
     * Removes the given items; sub-folders lose their directory tree.
     */
    @Override
    public final boolean removeItems(MainActivity activity, LinkedList items) {
        boolean ok = true;
        // Removes the items from a copy of members; items that are not members are ignored by
        // remove. A sub-folder's directory tree is deleted before the rest is stored.
        ArrayList<LauncherItem> rest = new ArrayList<>(members);
        for (Object o : items) {
            LauncherItem item = (LauncherItem) o;
            if (item.getType() == -1) ok &= ((DirectoryFolder) item).delete();
            rest.remove(item);
        }
        return store(rest) && ok;
    }

    @Override
    public final boolean acceptsItem(LauncherItem item) {
        return true;
    }

    @Override
    public final boolean acceptItems(MainActivity activity, List items) {
        for (Object o : items) {
            if (!acceptsItem((LauncherItem) o)) return false;
        }
        return true;
    }

    @Override
    public final boolean canAddItem(MainActivity activity, LauncherItem item) {
        // Refused if an equal item is already a member. Otherwise the item is added, sorted in by
        // its current order and renumbered by store. Example: members A, B, C at 0, 1, 2 plus X at
        // 1 sort to A, B, X, C (the sort is stable, so X follows B), which are stored as 0 to 3.
        if (!acceptsItem(item) || members.contains(item)) return false;
        ArrayList<LauncherItem> list = new ArrayList<>(members);
        list.add(item);
        list.sort(Comparator.comparingInt(new ItemIndexFunction()));
        return store(list);
    }

    @Override
    public final boolean isLocked() {
        return false;
    }

    @Override
    public final boolean isPinned() {
        return true;
    }

    @Override
    public final boolean tryRemoveItem(MainActivity activity, LauncherItem item) {
        // An item that is not a member leaves the list unchanged, but the folder is still
        // rewritten.
        ArrayList<LauncherItem> list = new ArrayList<>(members);
        list.remove(item);
        return store(list);
    }

    @Override
    public final void confirmAndRun(Context context, Runnable onConfirm, boolean checkPin) {
        // Does not run onConfirm here; it is handed to a LoadTask that is scheduled on the cache's
        // queue.
        ShortcutCache.getInstance(context).queue.schedule(new LoadTask(this, context, onConfirm, 0), -1, checkPin);
    }

    @Override
    public final boolean isDeletable() {
        return true;
    }

    @Override
    public final FolderItem getOrCreateParent(MainActivity activity) {
        // The root gets no parent. Any other folder without one gets a DirectoryFolder for its
        // parent directory, built once and then kept.
        if (parent == null && !isNamed(activity)) parent = new DirectoryFolder(directory.getParentFile());
        return parent;
    }

    @Override
    public final void setName(String name) {
        setTitle(name);
        save();
    }

    @Override
    public final String getTitle(Context context) {
        return title;
    }

    @Override
    public final boolean isNamed(Context context) {
        // True only for the storage root; File.equals compares paths.
        return directory.equals(StorageUtils.getRootDir(context));
    }

    @Override
    public final boolean isHidden() {
        return true;
    }

    @Override
    public final boolean isExpanded() {
        return true;
    }

    @Override
    public final boolean showMenu(Activity activity, LauncherItem item, View view) {
        return item.handleTap(activity, view);
    }

    @Override
    public final boolean isEditable() {
        return true;
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final boolean sortItems(MainActivity activity) {
        ArrayList<LauncherItem> list = new ArrayList<>(members);
        // Sorts a copy and stores it, so the new order is saved as each item's sortOrder.
        list.sort(new SortComparator(0, activity));
        return store(list);
    }

    @Override
    public final void onDragEnd(MainActivity activity) {
        ShortcutCache.getInstance(activity).queue.post(new PreferenceTask(this, activity, 1));
    }

    @Override
    public final void reset() {
    }

    @Override
    public final File getDirectory() {
        return directory;
    }

    @Override
    public final ArrayList getItems() {
        return members;
    }

    // ---- LauncherItem ----

    @Override
    public final String getKey() {
        return path;
    }

    @Override
    public final int getType() {
        return -1;
    }

    @Override
    public final boolean isValid(Context context) {
        // Valid only while the directory exists as a directory.
        return directory.isDirectory();
    }

    @Override
    public final String getDisplayName(Context context) {
        return IconComposer.getFolderTitle(context, this).toString();
    }

    @Override
    public final FolderItem getParentFolder() {
        return parent;
    }

    @Override
    public final void setParentFolder(FolderItem parent) {
        this.parent = parent;
    }

    @Override
    public final boolean handleTap(Context context, View sourceLayout) {
        ((MainActivity) context).setFolder(this);
        return false;
    }

    @Override
    public final void release() {
    }

    @Override
    public final boolean handleContextAction(MainActivity activity, ContactTileView target) {
        return false;
    }

    @Override
    public final Intent createLaunchIntent(Context context) {
        return IconComposer.createOpenIntent(this);
    }

    @Override
    public final boolean isInstalled(Context context) {
        return false;
    }

    @Override
    public final boolean needsIconRefresh(Context context) {
        // Only the first four members make up the folder icon
        if (loaded && loadedAt <= lastRefresh) {
            ArrayList items = members;
            int count = Math.min(4, items.size());

            for (int i = 0; i < count; i++)
                if (((LauncherItem) items.get(i)).needsIconRefresh(context)) return true;

            return false;
        }

        return true;
    }

    @Override
    public final void cancelIconLoad(Context context, IconListener listener) {
        // Only the current listener can cancel, so an older view cannot stop a newer load.
        if (listener == iconListener) {
            ShortcutCache.getInstance(context).queue.cancel(refreshTask);
            iconListener = null;
        }
    }

    @Override
    public final AdaptiveIconDrawable getIconDrawable(Context context, boolean match) {
        // Drops stale members before composing, so the icon reflects the cache's latest update.
        // needsRefresh requires the queue thread.
        if (needsRefresh(context)) invalidateMembers(context);

        ensureLoaded(context);
        int size = SettingsUtils.getIconSize(context);
        AdaptiveIconDrawable drawable = IconComposer.createFolderIcon(context, members, size, AppHelpers.lightColor);

        // With match set, records the build time and posts an IconCacheRunnable that puts the
        // drawable into the cache on the handler's thread.
        if (match) {
            lastRefresh = System.currentTimeMillis();
            ShortcutCache.getInstance(context).handler.post(new IconCacheRunnable(this, context, drawable, 2));
        }

        return drawable;
    }

    @Override
    public final void applyIconAsync(Context context, IconListener listener) {
        // Keeps the application context rather than the caller's.
        appContext = context.getApplicationContext();
        this.iconListener = listener;
        ShortcutCache cache = ShortcutCache.getInstance(context);

        if (listener != null) {
            // The listener first gets the cached drawable, or else the placeholder, with false in
            // both cases.
            Drawable existing = cache.getCachedDrawable(getKey());

            if (existing != null) {
                listener.onIconLoaded(this, existing, false);
            } else {
                if (icon == null) icon = IconComposer.createPlaceholderIcon(context, AppHelpers.lightColor);
                listener.onIconLoaded(this, icon, false);
            }
        }

        // The real icon comes from refreshTask, which is posted only once the cache is ready;
        // before that, only the immediate drawable is given.
        if (cache.ready) cache.queue.post(refreshTask);
    }
}
