/*
 * Process-wide cache of loaded contacts, groups and icon drawables, tied to the application
 * context and replaced by getInstance when that context changes. Loading runs as a LoadTask on the
 * BinaryBlock queue, whose worker thread assertQueueThread checks; the drawable and callback
 * methods must run on the main thread. A change to the adaptiveIcon preference calls
 * onContactsChanged, which drops cached drawables, re-posts registered callbacks and refreshes
 * widgets. The class also builds pinned shortcuts for folders and reports the remaining trial
 * time.
 */
package app.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import billing.BinaryBlock;

import com.ss.contactsfolder.LaunchActivity;

import base.ServiceBase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import preference.PreferenceNames;

import search.SearchBox;

public final class ShortcutCache implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static ShortcutCache instance;
    public final Context context;
    public final Handler handler;

    public final BinaryBlock queue;
    public ContactsObserver contactObserver;
    public final ServiceBase contactCache;
    public long lastUpdate;
    public final SearchBox selection;
    public final LinkedList<ContactData> items = new LinkedList<>();
    public final ArrayList groups = new ArrayList(50);
    /**
     * Maps lookup key to ContactData; ContactItem resolves its key here on every query.
     */
    public final HashMap contactsByKey = new HashMap();
    /**
     * Lookup key to icon drawable, touched only on the main thread; a stored null stays as an
     * entry.
     */
    public final HashMap drawableCache = new HashMap();
    public final LinkedList callbacks = new LinkedList();
    public LoadTask loadTask;
    public MergedItemList pendingState;
    public boolean ready = false;
    public long firstInstallTime = 0L;

    public final void assertQueueThread() {
        // Compares thread ids with the queue's worker, so the call throws unless it is made from
        // inside a queued task.
        if (Thread.currentThread().getId() != ((Thread) queue.worker).getId()) {
            throw new IllegalThreadStateException();
        }
    }

    public final ShortcutInfo createShortcut(FolderItem folder, Icon icon) {
        ShortcutInfo shortcutInfo = null;
        final Context context = this.context;
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        try {
            // The extra carries the URL-encoded folder id while the shortcut id is the raw id.
            // Java always supports UTF-8, so the catch and null return are not reached in
            // practice.
            intent.putExtra("com.ss.contactsfolder.MainActivity.extra.PATH", URLEncoder.encode(folder.getId(), "UTF-8"));
            CharSequence folderTitle = IconComposer.getFolderTitle(context, folder);
            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, folder.getId());
            shortcutInfo = builder.setLongLabel(folderTitle).setShortLabel(folderTitle).setIcon(icon).setIntent(intent).build();
        } catch (UnsupportedEncodingException uee) {
        }
        return shortcutInfo;
    }

    public final long getTrialRemaining() {
        long received = 0L;
        final Context context = this.context;
        // The install time is fetched once and kept; if the lookup fails it stays 0 and is retried
        // on the next call.
        if (firstInstallTime == 0L) {
            try {
                firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException nnfe) {
            }
        }
        try {
            received = context.getSharedPreferences(PreferenceNames.defaultName(context), 0).getLong("frt", 0L);
        } catch (Exception e) {
        }
        // The earlier of install time and the stored "frt" value starts the window. An absent
        // "frt" reads 0, so the min is 0, elapsed is the whole current time, and the result is -1.
        // For example, elapsed 1000 returns 1295999000; a negative elapsed or one above 1296000000
        // returns -1.
        long elapsed = System.currentTimeMillis() - Math.min(firstInstallTime, received);
        if (elapsed < 0L || elapsed > 1296000000L) {
            return -1L;
        }
        return 1296000000L - elapsed;
    }

    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalThreadStateException();
        }
    }

    public ShortcutCache(Context context) {
        this.context = context.getApplicationContext();
        this.handler = new Handler(Looper.getMainLooper());
        this.queue = new BinaryBlock(this.handler);
        this.queue.threadPriority = Thread.MAX_PRIORITY;
        this.selection = new SearchBox(2);
        Context appContext = this.context;
        appContext.getSharedPreferences(PreferenceNames.defaultName(appContext), Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);

        try {
            if (this.contactObserver == null) {
                this.contactObserver = new ContactsObserver(this, this.handler, 1);
            }

            // Passing true also reports changes under descendant URIs of the contacts table; a
            // failure to register is ignored.
            this.context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, this.contactObserver);
        } catch (Exception e) {
        }

        Context cacheContext = this.context;
        ServiceBase cache;
        // Replaces the shared ServiceBase only if it is missing or bound to another application
        // context.
        if (ServiceBase.instance == null || (Context) ServiceBase.instance.context != cacheContext.getApplicationContext()) {
            ServiceBase.instance = new PurchaseManager(cacheContext);
        }

        cache = ServiceBase.instance;
        this.contactCache = cache;
        // The constructor ends by posting the first load, so ready is false right after creation.
        this.reload();
    }

    public final void reload() {
        LoadTask task = this.loadTask;
        BinaryBlock queue = this.queue;
        if (task != null) {
            // A task that is running and not marked rescheduled is left to finish, and no new load
            // is posted. A queued or rescheduled task is cancelled and replaced.
            if (task.rescheduled || !task.executing) {
                queue.cancel(task);
            } else {
                return;
            }
        }

        this.ready = false;
        queue.post(this.loadTask = new LoadTask(this));
    }

    public static ShortcutCache getInstance(Context context) {
        ShortcutCache current = instance;
        // The old instance's preference listener and content observer are unregistered before it
        // is dropped, so the old context stops calling into it.
        if (current != null && current.context != context.getApplicationContext()) {
            Context oldContext = instance.context;
            oldContext.getSharedPreferences(PreferenceNames.defaultName(oldContext), Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(instance);

            try {
                oldContext.getContentResolver().unregisterContentObserver(instance.contactObserver);
            } catch (Exception e) {
            }

            instance = null;
        }

        if (instance == null) {
            instance = new ShortcutCache(context);
        }

        return instance;
    }

    public final Drawable getDrawable(Context context, String key) {
        assertMainThread();
        HashMap cache = this.drawableCache;
        // containsKey is used rather than a null check: if createIcon returned null, that null
        // entry stays and is not rebuilt until onContactsChanged removes it. An unknown key adds
        // nothing and returns null.
        if (!cache.containsKey(key)) {
            ContactData contact = (ContactData) this.contactsByKey.get(key);
            if (contact != null) {
                cache.put(key, contact.createIcon(context));
            }
        }

        return (Drawable) cache.get(key);
    }

    public final Drawable getCachedDrawable(String key) {
        assertMainThread();
        return (Drawable) this.drawableCache.get(key);
    }

    public final GroupRecord findGroup(final String key) {
        for (int i = 0; i < this.groups.size(); i++) {
            GroupRecord record = (GroupRecord) this.groups.get(i);
            String recordKey = record.key;
            if (recordKey == null) {
                // Records without a key match a built key; for example, id 42 matches
                // "42_raw_id_". The first match in list order wins.
                recordKey = record.id + "_raw_id_";
            }
            if (recordKey.equals(key)) {
                return record;
            }
        }
        return null;
    }

    public final void onContactsChanged() {
        this.lastUpdate = System.currentTimeMillis();
        // Only the keys of contacts currently in items are dropped; any other drawable entries
        // remain.
        for (ContactData contact : this.items) {
            this.drawableCache.remove(contact.lookupKey);
        }
        this.flushCallbacks();
        ContactWidgetProvider.updateAll(this.context);
    }

    public final void flushCallbacks() {
        assertMainThread();

        for (Runnable callback : (LinkedList<Runnable>) this.callbacks) {
            if (callback != null) {
                // Removing before posting keeps each callback pending at most once, even when
                // flushes repeat quickly.
                this.handler.removeCallbacks(callback);
                this.handler.post(callback);
            }
        }
    }

    public final void refreshPinnedShortcuts() {
        ShortcutManager shortcutManager = this.context.getSystemService(ShortcutManager.class);
        if (shortcutManager != null) {
            ArrayList pinned = new ArrayList(shortcutManager.getPinnedShortcuts());
            // Nothing is queued when no shortcuts are pinned.
            if (pinned.size() > 0) {
                LoadTask task = new LoadTask(this, pinned, shortcutManager, 3);
                this.queue.post(task);
            }
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // A null key, which Android sends when preferences are cleared, is ignored; only
        // adaptiveIcon triggers a refresh.
        if (key == null) {
            return;
        }
        if (key.equals("adaptiveIcon")) {
            this.onContactsChanged();
        }
    }
}
