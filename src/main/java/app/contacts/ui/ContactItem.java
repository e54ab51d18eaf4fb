/*
 * Represents one contact tile in a folder, known only by a contact lookup key. That key is
 * resolved against ShortcutCache.contactsByKey on each use, so name, intent and icon queries fall
 * back when the contact is gone. A tap opens the system quick-contact screen and the context
 * action places a call; both go through ActivityLauncher with an optional launch animation. Icons
 * come from the cache's drawable map when present or are scheduled on its queue otherwise. The
 * lookup key is the only state this class writes to JSON.
 */
package app.contacts.ui;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;

import com.ss.contactsfolder.MainActivity;

import icons.IconListener;

import launch.ActivityLauncher;

import org.json.JSONException;
import org.json.JSONObject;

import util.AttributeReader;

public final class ContactItem extends LauncherItem {

    /**
     * Application context captured by applyIconAsync before a load is scheduled.
     */
    public Context appContext;

    /**
     * Listener of the pending icon load; cancelIconLoad compares against it and clears it.
     */
    public IconListener callback;

    public FolderItem folder;

    /**
     * Key into ShortcutCache.contactsByKey, also returned as the item key and saved under "d".
     */
    public String lookupKey;

    /**
     * One task object per item, so the queue can cancel exactly the object that was scheduled.
     */
    public final ItemTask loadListener = new ItemTask(this, 0);

    @Override
    public final void reset2() {
    }

    @Override
    public final int getType() {
        return 10;
    }

    @Override
    public final FolderItem getParentFolder() {
        return this.folder;
    }

    @Override
    public final void setParentFolder(FolderItem folderItem) {
        this.folder = folderItem;
    }

    @Override
    public final String getKey() {
        return this.lookupKey;
    }

    @Override
    public final void release() {
    }

    @Override
    public final boolean needsIconRefresh(Context context) {
        return false;
    }

    /**
     * Falls back to the platform's unknown-name string when the key no longer resolves.
     */
    @Override
    public final String getDisplayName(Context context) {
        final ContactData contact = this.getContact(context);
        String name = null;
        if (contact != null) {
            name = contact.name;
        } else {
            name = context.getString(android.R.string.unknownName);
        }
        return name;
    }

    @Override
    public final boolean isValid(Context context) {
        return this.getContact(context) != null;
    }

    /**
     * Looks the key up on every call, so the result follows the cache's latest load; returns null
     * when the key is not in the map.
     */
    public final ContactData getContact(Context context) {
        return (ContactData) ShortcutCache.getInstance(context).contactsByKey.get(this.lookupKey);
    }

    /**
     * Counts as installed only when the contact exists and can build a call intent.
     */
    @Override
    public final boolean isInstalled(Context context) {
        final ContactData contact = this.getContact(context);
        return contact != null && contact.createCallIntent(context) != null;
    }

    @Override
    public final String getSubtitle(Context context) {
        final ContactData contact = this.getContact(context);
        String subtitle = null;
        if (contact != null) {
            subtitle = contact.name;
        }
        return subtitle;
    }

    @Override
    public final Intent createLaunchIntent(Context context) {
        final ContactData contact = this.getContact(context);
        Intent launchIntent = null;
        if (contact != null) {
            // The lookup URI pairs contact id and lookup key, which lets the contacts provider
            // find the contact even if its id has changed.
            launchIntent = new Intent("android.provider.action.QUICK_CONTACT");
            final Uri lookupUri = ContactsContract.Contacts.getLookupUri(contact.contactId, contact.lookupKey);
            launchIntent.setData(lookupUri);
        }
        return launchIntent;
    }

    /**
     * Places a call. If requestPermissions reports the permission is not granted yet, nothing is
     * launched and false is returned.
     */
    @Override
    public final boolean handleContextAction(final MainActivity mainActivity, final ContactTileView contactTileView) {
        if (!mainActivity.requestPermissions(new String[]{"android.permission.CALL_PHONE"})) {
            return false;
        }
        final ContactData contact = this.getContact(mainActivity);
        if (contact != null) {
            final Intent intent = contact.createCallIntent(mainActivity);
            final int width = contactTileView.getWidth();
            final int height = contactTileView.getHeight();
            // With animation on, the call screen grows from the tile's full bounds (0, 0, width,
            // height) by scale-up or clip reveal; with it off the options bundle is null.
            Bundle bundle = LaunchAnimation.enabled
                    ? (LaunchAnimation.scaleUp ? ActivityOptions.makeScaleUpAnimation(contactTileView, 0, 0, width, height)
                    : ActivityOptions.makeClipRevealAnimation(contactTileView, 0, 0, width, height)).toBundle() : null;
            // ActivityLauncher is created on first launch and then shared.
            if (ActivityLauncher.instance == null) {
                ActivityLauncher.instance = new ActivityLauncher();
            }
            return ActivityLauncher.instance.launch(mainActivity, intent, AttributeReader.getSharedElementName(contactTileView), bundle);
        }
        return false;
    }

    @Override
    public final boolean handleTap(Context context, View view) {
        final Intent launchIntent = this.createLaunchIntent(context);
        if (launchIntent == null) {
            return false;
        }
        final int width = view.getWidth();
        final int height = view.getHeight();
        Bundle bundle = LaunchAnimation.enabled
                ? (LaunchAnimation.scaleUp ? ActivityOptions.makeScaleUpAnimation(view, 0, 0, width, height)
                : ActivityOptions.makeClipRevealAnimation(view, 0, 0, width, height)).toBundle() : null;
        if (ActivityLauncher.instance == null) {
            ActivityLauncher.instance = new ActivityLauncher();
        }
        return ActivityLauncher.instance.launch(context, launchIntent, AttributeReader.getSharedElementName(view), bundle);
    }

    /**
     * Cancels the pending icon load, and only when the listener is the current one, so a listener
     * that was rebound elsewhere is left alone.
     */
    @Override
    public final void cancelIconLoad(final Context context, final IconListener listener) {
        if (listener == this.callback) {
            // Cancels using the same loadListener object that applyIconAsync scheduled.
            ShortcutCache.getInstance(context).queue.cancel(this.loadListener);
            this.callback = null;
        }
    }

    @Override
    public final void restoreState(Context context, JSONObject jsonObject) {
        super.restoreState(context, jsonObject);
        try {
            // A missing "d" yields null. A JSON error is swallowed before the assignment, leaving
            // the previous key in place.
            this.lookupKey = (jsonObject.has("d") ? jsonObject.getString("d") : null);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void saveState(final JSONObject jsonObject) {
        super.saveState(jsonObject);
        // A null key is omitted, so it restores as null.
        if (this.lookupKey != null) {
            try {
                jsonObject.put("d", this.lookupKey);
            } catch (JSONException ex) {
            }
        }
    }

    @Override
    public final void applyIconAsync(final Context context, final IconListener callback) {
        // Three outcomes: a cached drawable is delivered at once with the starred flag, a missing
        // drawable schedules loadListener, and an unknown contact delivers a null icon with false.
        final ContactData contact = this.getContact(context);
        if (contact != null) {
            // Both fields are set before scheduling, so the queued task and cancelIconLoad see
            // this listener.
            this.appContext = context.getApplicationContext();
            this.callback = callback;
            final Drawable cachedDrawable = ShortcutCache.getInstance(context).getCachedDrawable(this.lookupKey);
            if (cachedDrawable != null) {
                callback.onIconLoaded(this, cachedDrawable, contact.starred);
            } else {
                ShortcutCache.getInstance(context).queue.schedule(this.loadListener, 0, false);
            }
        } else {
            callback.onIconLoaded(this, null, false);
        }
    }

    @Override
    public final AdaptiveIconDrawable getIconDrawable(final Context context, final boolean b) {
        // Builds a new icon on every call. With b true, the icon is also posted in an
        // IconCacheRunnable through the cache's main-looper handler rather than handled on the
        // calling thread.
        AdaptiveIconDrawable icon = null;
        final ContactData contact = this.getContact(context);
        if (contact != null) {
            icon = contact.createIcon(context);
        }
        if (icon != null && b) {
            ShortcutCache.getInstance(context).handler.post(new IconCacheRunnable(this, context, icon, 1));
        }
        return icon;
    }

}
