package icons;

import android.graphics.drawable.Drawable;
import android.view.View;

import app.contacts.ui.ContactTileView;
import app.contacts.ui.LauncherItem;

/**
 * Receives an item's loaded icon for its target: a grid tile, or (for backups) the progress
 * dialog builder whose message shows the current file.
 */
public final class IconListener {
    public final Object target;

    public IconListener(Object target) {
        this.target = target;
    }

    public final void onIconLoaded(LauncherItem item, Drawable icon, boolean starred) {
        if (!(target instanceof ContactTileView))
            return;
        ContactTileView tile = (ContactTileView) target;
        // A late result for an item the tile no longer shows is dropped.
        if (tile.item != item)
            return;
        boolean hadIcon = tile.icon.getDrawable() != null;
        tile.icon.setImageDrawable(icon);
        tile.dot.setVisibility(starred ? View.VISIBLE : View.INVISIBLE);
        if (!hadIcon && icon != null)
            tile.icon.startAnimation(tile.fadeIn);
    }
}
