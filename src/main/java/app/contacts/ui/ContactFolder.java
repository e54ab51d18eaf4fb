/*
 * Models a launcher folder whose contents come from the contacts in ShortcutCache rather than from
 * user edits. Its key selects all contacts, search, starred contacts or a contact group.
 * ensureLoaded builds members from getPreviewItems and stamps loadedAt, and invalidateMembers
 * clears them when the cache's lastUpdate is newer. getIconDrawable composes the icon from
 * members, and needsIconRefresh compares its lastRefresh stamp with loadedAt. applyIconAsync shows
 * a cached or placeholder icon at once and queues refreshTask, which cancelIconLoad can withdraw.
 * Adding, accepting, renaming and deleting are refused or do nothing.
 */
package app.contacts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

import util.AppHelpers;
import com.ss.contactsfolder.MainActivity;
import com.ss.contactsfolder.R;

import icons.IconListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ui.dialog.SettingsUtils;

public final class ContactFolder extends LauncherItem implements FolderItem
{
  /**
   * Keys with fixed meanings that titleFor and isGroup treat apart from group keys; the first is
   * the fallback when restoreState finds no stored key.
   */
  public static final String[] SPECIAL_KEYS = new String[]{ "_a", "_s", "_t" };
  /**
   * Filled by ensureLoaded and emptied by invalidateMembers; getItems hands out this same list
   * object.
   */
  public final ArrayList members = new ArrayList();
  /**
   * One shared instance, so cancelIconLoad can cancel exactly the task that applyIconAsync posted.
   */
  public final ItemTask refreshTask = new ItemTask(this, 1);
  public String key;
  /**
   * Set once members hold a load; loadedAt is its wall-clock time, compared with the cache's
   * lastUpdate and with lastRefresh.
   */
  public boolean loaded;
  public long loadedAt;
  /**
   * Memoized result of getId, set to null whenever the parent or key changes so getKey rebuilds
   * it.
   */
  public String path;
  public FolderItem parent;
  public long lastRefresh;

  /**
   * Placeholder built on first need in applyIconAsync and reused on later calls.
   */
  public AdaptiveIconDrawable icon;

  public Context appContext;
  /**
   * The listener that started the current icon load; only this one may cancel it.
   */
  public IconListener iconListener;

  public ContactFolder() { }

  /**
   * path is computed here, so parent must be non-null because getId dereferences it.
   */
  public ContactFolder(FolderItem folder, String key)
  {
    this.key = key;
    this.parent = folder;
    path = this.getId();
  }

  /**
   * Special keys map to fixed string resources; any other key is looked up as a group, and a
   * missing group or any exception from the lookup yields defaultTitle, which may be null as
   * getName and getTitle pass it.
   */
  public static String titleFor(Context context, String key, String defaultTitle)
  {
    switch (key)
    {
      case "_a":
        return context.getString(R.string.all_contacts);
      case "_s":
        return context.getString(R.string.contact_search);
      case "_t":
        return context.getString(R.string.starred);
      default:
        try
        {
          GroupRecord groupRecord = ShortcutCache.getInstance(context).findGroup(key);
          if (groupRecord != null) return groupRecord.title;
        }
        catch (Exception ignored)
        {
        }
        return defaultTitle;
    }
  }

  @Override
  public final String getId()
  {
    // Joins the parent's id and this key with a colon, e.g. parent id "p" and key "_t" give
    // "p:_t", so nested folders form colon-joined chains.
    return parent.getId() + ":" + key;
  }

  @Override
  public final ArrayList getPreviewItems(Context context)
  {
    ShortcutCache cache = ShortcutCache.getInstance(context);
    // Returns an empty list before the cache is ready; ensureLoaded checks ready itself, so an
    // unready cache never marks the folder loaded.
    if (!cache.ready) return new ArrayList(0);

    LinkedList allData = cache.items;
    ArrayList items = new ArrayList(allData.size());

    // Stays null for the special keys, which switches off the membership filter in the loop below.
    List<Long> contacts = null;

    // isGroup() is true for group keys, so only those run the membership query; a failed query
    // leaves the list empty and the folder shows nothing.
    if (isGroup())
    {
      GroupRecord group = cache.findGroup(key);

      if (group != null)
      {
        contacts = new LinkedList<Long>();
        Cursor cursor = null;

        try
        {
          // Selects group membership rows whose data1 equals the group's numeric id, projecting
          // only CONTACT_ID, so each row yields one member contact id.
          String query = "mimetype='vnd.android.cursor.item/group_membership' and data1=" + group.id;
          cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{ ContactsContract.Data.CONTACT_ID }, query, null, null);

          if (cursor != null)
          {
            while (cursor.moveToNext())
            {
              contacts.add(cursor.getLong(0));
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        finally
        {
          if (cursor != null) cursor.close();
        }
      }
    }

    for (int i = 0; i < allData.size(); i++)
    {
      ContactData data = (ContactData)allData.get(i);

      // contains on a LinkedList is a linear scan, so filtering costs the cache size times the
      // group size.
      if (contacts != null && !contacts.contains(data.contactId)) continue;
      // Only the starred key applies this filter; the all-contacts and search keys keep every
      // cached contact.
      if ("_t".equals(key) && !data.starred) continue;

      // Each item carries only the contact's lookup key and a back-reference to this folder.
      ContactItem contactItem = new ContactItem();
      contactItem.lookupKey = data.lookupKey;
      contactItem.folder = this;
      items.add(contactItem);
    }

    return items;
  }

  @Override
  public final ArrayList getItems()
  {
    return members;
  }

  @Override
  public final boolean canAddItem(MainActivity activity, LauncherItem other)
  {
    return false;
  }

  @Override
  public final void reset2()
  {
  }

  @Override
  public final boolean handleTap(Context context, View view)
  {
    // The unchecked cast assumes taps come from a MainActivity; the folder opens by being handed
    // to setFolder.
    MainActivity activity = (MainActivity)context;
    activity.setFolder(this);
    return false;
  }

  @Override
  public final boolean handleContextAction(MainActivity activity, ContactTileView sender)
  {
    return false;
  }

  @Override
  public final void restoreState(Context context, JSONObject json)
  {
    super.restoreState(context, json);
    // Cleared because the restored key, and possibly the parent, may differ from those path was
    // built from.
    path = null;

    try
    {
      key = json.getString("l");
    }
    catch (JSONException e)
    {
      // A missing or non-string "l" entry falls back to the all-contacts key.
      key = SPECIAL_KEYS[0];
    }
  }

  @Override
  public final void saveState(JSONObject json)
  {
    super.saveState(json);

    try
    {
      // Only the key is persisted, under the same "l" name restoreState reads; members are rebuilt
      // from the cache, not saved.
      json.put("l", key);
    }
    catch (JSONException e)
    {
    }
  }

  @Override
  public final void setParentFolder(FolderItem newFolder)
  {
    parent = newFolder;
    // getId embeds the parent's id, so the memoized path is stale after a move.
    path = null;
  }

  @Override
  public final void setName(String newName)
  {
  }

  @Override
  public final File getDirectory()
  {
    return null;
  }

  @Override
  public final FolderItem getOrCreateParent(MainActivity activity)
  {
    return parent;
  }

  @Override
  public final boolean sortItems(MainActivity activity)
  {
    return true;
  }

  @Override
  public final void reset()
  {
  }

  @Override
  public final boolean isEditable()
  {
    return true;
  }

  @Override
  public final Intent createLaunchIntent(Context context)
  {
    return IconComposer.createOpenIntent(this);
  }

  /**
   * An unloaded folder, or one loaded after the last composed icon, needs a refresh outright; e.g.
   * loadedAt 100 with lastRefresh 90 returns true without asking any member.
   */
  @Override
  public final boolean needsIconRefresh(Context context)
  {
    // Only the first four members make up the folder icon
    if (loaded && loadedAt <= lastRefresh)
    {
      ArrayList items = members;
      int count = Math.min(4, items.size());

      for (int i = 0; i < count; i++)
        if (((LauncherItem)items.get(i)).needsIconRefresh(context)) return true;

      return false;
    }

    return true;
  }

  @Override
  public final boolean isHidden()
  {
    return false;
  }

  @Override
  public final boolean tryRemoveItem(MainActivity activity, LauncherItem item)
  {
    return true;
  }

  @Override
  public final CharSequence getLabel(MainActivity activity)
  {
    return null;
  }

  @Override
  public final int getType()
  {
    return 11;
  }

  /**
   * Any key outside the special three counts as a group, including an unknown one; a null key
   * would throw from the string switch, so isValid tests for empty first.
   */
  public final boolean isGroup()
  {
    switch (key)
    {
      case "_a":
      case "_s":
      case "_t":
        return false;
      default:
        return true;
    }
  }

  @Override
  public final boolean isValid(Context context)
  {
    if (TextUtils.isEmpty(key)) return false;
    if (!isGroup()) return true;

    try
    {
      // A group key stays valid only while the cache still finds the group; a
      // NumberFormatException from the lookup counts as invalid.
      return ShortcutCache.getInstance(context).findGroup(key) != null;
    }
    catch (NumberFormatException ignored)
    {
      return false;
    }
  }

  @Override
  public final void addItems(MainActivity activity, ArrayList selectedItems)
  {
  }

  @Override
  public final String getName(Context context)
  {
    // Passes null as the fallback, unlike getDisplayName, which falls back to the platform's
    // unknown-name string.
    return titleFor(context, key, null);
  }

  @Override
  public final int getColor()
  {
    return AppHelpers.darkColor;
  }

  @Override
  public final boolean isPinned()
  {
    return false;
  }

  @Override
  public final boolean acceptsItem(LauncherItem item)
  {
    return false;
  }

  @Override
  public final boolean removeItems(MainActivity activity, LinkedList items)
  {
    return false;
  }

  @Override
  public final boolean acceptItems(MainActivity activity, List items)
  {
    return false;
  }

  @Override
  public final boolean isDeletable()
  {
    return false;
  }

  @Override
  public final void onTap(MainActivity activity)
  {
    // Only the search key reacts to a tap, by showing the activity's search box.
    if ("_s".equals(key)) activity.searchBox.show();
  }

  @Override
  public final boolean isInstalled(Context context)
  {
    return false;
  }

  @Override
  public final void cancelIconLoad(Context context, IconListener listener)
  {
    // A listener other than the stored one is ignored, so a stale view cannot cancel a newer
    // request.
    if (listener == iconListener)
    {
      ShortcutCache.getInstance(context).queue.cancel(refreshTask);
      iconListener = null;
    }
  }

  @Override
  public final void release()
  {
  }

  @Override
  public final String getTitle(Context context)
  {
    return titleFor(context, key, null);
  }

  @Override
  public final AdaptiveIconDrawable getIconDrawable(Context context, boolean match)
  {
    // needsRefresh asserts the cache's queue thread, so this method must run there; a stale load
    // is dropped and rebuilt just below.
    if (needsRefresh(context)) invalidateMembers(context);

    ensureLoaded(context);
    int size = SettingsUtils.getIconSize(context);
    AdaptiveIconDrawable drawable = IconComposer.createFolderIcon(context, members, size, AppHelpers.darkColor);

    // lastRefresh is stamped here; needsIconRefresh compares loadedAt against it.
    if (match)
    {
      lastRefresh = System.currentTimeMillis();
      Handler handler = ShortcutCache.getInstance(context).handler;
      handler.post(new IconCacheRunnable(this, context, drawable, 3));
    }

    return drawable;
  }

  @Override
  public final void refresh()
  {
  }

  @Override
  public final FolderItem getParentFolder()
  {
    return parent;
  }

  @Override
  public final boolean isExpanded()
  {
    return false;
  }

  @Override
  public final String getKey()
  {
    // Built lazily and kept until a parent or key change clears it.
    if (path == null) path = getId();
    return path;
  }

  public final boolean needsRefresh(Context context)
  {
    ShortcutCache.getInstance(context).assertQueueThread();
    // True only for a folder that has loaded before the cache's last update, e.g. loadedAt 100
    // against lastUpdate 150; an unloaded folder returns false since ensureLoaded will load it
    // anyway.
    return (loaded && loadedAt < ShortcutCache.getInstance(context).lastUpdate);
  }

  @Override
  public final String getDisplayName(Context context)
  {
    String errorText = context.getString(android.R.string.unknownName);
    return titleFor(context, key, errorText);
  }

  public final void ensureLoaded(Context context)
  {
    // Leaves loaded false while the cache is not ready, so a later call retries.
    if (!ShortcutCache.getInstance(context).ready) return;

    if (!loaded)
    {
      // clear plus addAll keeps the same list object that getItems has already handed out.
      members.clear();
      members.addAll(getPreviewItems(context));
      loaded = true;
      loadedAt = System.currentTimeMillis();
    }
  }

  public final void invalidateMembers(Context context)
  {
    ShortcutCache.getInstance(context).assertQueueThread();
    // Must run on the cache's queue thread; the next ensureLoaded rebuilds the list.
    loaded = false;
    members.clear();
  }

  @Override
  public final void applyIconAsync(Context context, IconListener listener)
  {
    // Keeps the application context rather than the caller's, and remembers the listener so
    // cancelIconLoad can match it.
    appContext = context.getApplicationContext();
    this.iconListener = listener;
    ShortcutCache cache = ShortcutCache.getInstance(context);

    if (listener != null)
    {
      // The listener gets an icon at once: the cached drawable under getKey if present, otherwise
      // the shared placeholder.
      Drawable existing = cache.getCachedDrawable(getKey());

      if (existing != null)
      {
        listener.onIconLoaded(this, existing, "_t".equals(key));
      }
      else
      {
        if (icon == null)
        {
          AdaptiveIconDrawable temp = IconComposer.createPlaceholderIcon(context, AppHelpers.darkColor);
          icon = temp;
        }

        listener.onIconLoaded(this, icon, "_t".equals(key));
      }
    }

    // The refresh task is queued only once the cache is ready, even when no listener was given.
    if (cache.ready)
    {
      cache.queue.post(refreshTask);
    }
  }

  @Override
  public final void onDragEnd(MainActivity activity)
  {
    ShortcutCache.getInstance(activity).queue.post(new ItemTask(this, activity));
  }

  @Override
  public final void confirmAndRun(Context context, final Runnable action, boolean confirm)
  {
    ShortcutCache.getInstance(context).queue.schedule(new LoadTask(this, context, action, 1), -1, confirm);
  }

  @Override
  public final boolean showMenu(Activity activity, LauncherItem sender, View anchor)
  {
    // Delegates to the sender's own tap handling instead of showing a menu.
    return sender.handleTap(activity, anchor);
  }

  @Override
  public final boolean isNamed(Context context)
  {
    return false;
  }

  @Override
  public final boolean isLocked()
  {
    return false;
  }

  @Override
  public final CharSequence getDefaultLabel(MainActivity activity)
  {
    return getDisplayName(activity);
  }
}
