/*
 * Base for the items on the main grid. Subclasses supply a key, a type, icons, tap handling and
 * launch intents. It stores the type and sort order in JSON under the short keys T and O. Two
 * items are equal when their keys match, and hashCode is derived from the same key, so items
 * behave consistently in lists and hash-based collections.
 */
package app.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.ss.contactsfolder.MainActivity;

import icons.IconListener;
import model.DisplayItem;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an item displayed on the MainActivity grid.
 */
public abstract class LauncherItem extends DisplayItem {

    /**
     * Restored from key O, and 0 when that key is absent or unreadable.
     */
    public int sortOrder = 0;

    public abstract String getKey();

    /**
     * IconComposer treats types -1 and 11 as special, and ItemDragTask loads drawables only for
     * type 10.
     */
    public abstract int getType();

    public abstract boolean isValid(Context context);

    public abstract AdaptiveIconDrawable getIconDrawable(Context context, boolean applyTheme);

    public abstract String getDisplayName(Context context);

    public abstract @Nullable FolderItem getParentFolder();

    public abstract void setParentFolder(FolderItem parent);

    public abstract void cancelIconLoad(Context ctx, IconListener listener);

    public abstract boolean handleTap(Context ctx, View sourceLayout);

    public abstract void release();

    public abstract boolean handleContextAction(MainActivity activity, ContactTileView target);

    public abstract Intent createLaunchIntent(Context context);

    /**
     * Restores generic launcher item persistence fields.
     */
    public void restoreState(Context context, JSONObject data) {
        try {
            // A missing O gives 0. getInt coerces "5" to 5, while a non-numeric value such as "x"
            // throws, which also gives 0.
            sortOrder = data.has("O") ? data.getInt("O") : 0;
        } catch (JSONException e) {
            sortOrder = 0;
        }
    }

    /**
     * Saves generic launcher item persistence fields.
     */
    public void saveState(JSONObject data) {
        try {
            // Each put has its own try, so a failure in one still lets the other be written.
            data.put("T", getType());
        } catch (JSONException ignored) {
        }
        try {
            data.put("O", sortOrder);
        } catch (JSONException ignored) {
        }
    }

    public abstract boolean isInstalled(Context context);

    public abstract void applyIconAsync(Context context, IconListener listener);

    public abstract boolean needsIconRefresh(Context context);

    @Override
    public String getText(Context context) {
        return getDisplayName(context);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Items of different subclasses with the same key are equal, and two null keys also
        // compare equal through TextUtils.equals.
        return (o instanceof LauncherItem)
                ? TextUtils.equals(getKey(), ((LauncherItem) o).getKey())
                : super.equals(o);
    }

    @Override
    public final int hashCode() {
        String key = getKey();
        // A null key hashes to 0, which is consistent with equals treating null keys as equal.
        return key != null ? key.hashCode() : 0;
    }
}
