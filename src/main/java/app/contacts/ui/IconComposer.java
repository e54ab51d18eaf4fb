package app.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.AppHelpers;
import com.ss.contactsfolder.R;

import java.io.File;
import java.util.List;

import util.AttributeReader;
import ui.dialog.SettingsUtils;

/**
 * Composes shortcut and folder icons from tiled item icons and keeps
 * a shared blank bitmap for placeholder icons.
 */
public abstract class IconComposer {

    /**
     * Normalized grid cell bounds within a composite icon, with
     * per-cell padding left/top/right/bottom.
     */
    public static final RectF[] cellBounds = {
            new RectF(0.06f, 0.06f, 0.53f, 0.53f),
            new RectF(0.53f, 0.06f, 0.06f, 0.53f),
            new RectF(0.06f, 0.53f, 0.53f, 0.06f),
            new RectF(0.53f, 0.53f, 0.06f, 0.06f)
    };

    /**
     * Shared blank bitmap, created on first use and reused by every placeholder icon.
     */
    public static Bitmap placeholderIcon;

    /**
     * Composes a tiled icon bitmap from up to four items.
     * Returns null on out-of-memory.
     */
    @Nullable
    public static Bitmap composeIcon(@NonNull Context context,
                                     @NonNull List list,
                                     int iconSize,
                                     int backgroundColor) {
        Bitmap composed;
        try {
            composed = Bitmap.createBitmap(iconSize, iconSize,
                    Bitmap.Config.ARGB_8888);
            composed.eraseColor(backgroundColor);
        } catch (OutOfMemoryError ignored) {
            return null;
        }

        Canvas canvas = new Canvas();
        canvas.setBitmap(composed);

        int itemCount = 0;
        for (Object entry : list) {
            // At most four items are drawn, one per cell; items with no drawable do not use up a
            // cell.
            if (itemCount >= cellBounds.length) break;
            LauncherItem item = (LauncherItem) entry;
            Drawable drawable;
            // Nested folders are drawn as their own composite icon, so one preview can contain
            // smaller previews.
            if (item instanceof FolderItem) {
                FolderItem folder = (FolderItem) item;
                drawable = createFolderIcon(context,
                        folder.getPreviewItems(context), iconSize,
                        folder.getColor());
            } else {
                drawable = item.getIconDrawable(context, false);
            }
            if (drawable != null) {
                RectF bounds = cellBounds[itemCount];
                // The right and bottom values are insets from the far edge. With iconSize 200,
                // cell 0 spans 12 to 94 on both axes and cell 1 spans 106 to 188 horizontally.
                int left   = (int) (bounds.left   * iconSize);
                int top    = (int) (bounds.top    * iconSize);
                int right  = iconSize - (int) (bounds.right  * iconSize);
                int bottom = iconSize - (int) (bounds.bottom * iconSize);
                // The canvas is moved to the cell corner and moved back after drawing so the next
                // cell starts from the origin.
                canvas.translate(left, top);
                drawable.setBounds(0, 0, right - left, bottom - top);
                drawable.draw(canvas);
                canvas.translate(-left, -top);
                itemCount++;
            }
        }

        return composed;
    }

    /**
     * Creates a placeholder icon on the given background color. The blank
     * backing bitmap is created lazily and reused across calls.
     */
    @NonNull
    public static AdaptiveIconDrawable createPlaceholderIcon(@NonNull Context context,
                                                             int backgroundColor) {
        if (placeholderIcon == null) {
            // The placeholder is 72dp square.
            int iconSize = (int) AttributeReader.dpToPx(context, 72);
            placeholderIcon = Bitmap.createBitmap(iconSize, iconSize,
                    Bitmap.Config.ARGB_8888);
        }
        BitmapDrawable icon = new BitmapDrawable(
                context.getResources(), placeholderIcon);
        int adaptiveIconId = SettingsUtils.getInt(0, context, "adaptiveIcon");
        return AppHelpers.createAdaptiveIcon(
                new ColorDrawable(backgroundColor), icon, adaptiveIconId);
    }

    /**
     * Composes a composite AdaptiveIconDrawable representing a folder's preview items.
     */
    @Nullable
    public static AdaptiveIconDrawable createFolderIcon(@NonNull Context context,
                                                        @NonNull List items,
                                                        int iconSize,
                                                        int backgroundColor) {
        // The inner tiles are drawn on a transparent background; the folder colour is applied as
        // the adaptive icon background layer.
        Bitmap bitmap = composeIcon(context, items, iconSize, 0);
        if (bitmap != null) {
            Drawable iconDrawable = new BitmapDrawable(
                    context.getResources(), bitmap);
            int adaptiveIconId = SettingsUtils.getInt(0, context, "adaptiveIcon");
            return AppHelpers.createAdaptiveIcon(
                    new ColorDrawable(backgroundColor),
                    iconDrawable, adaptiveIconId);
        }
        return null;
    }

    /**
     * Resolves a folder stored as "path:targetID" or a plain folder path.
     */
    @Nullable
    public static FolderItem resolveItem(@Nullable String key) {
        FolderItem target = null;
        // A key with a colon is read as path:target. If that path does not exist, or no target
        // follows the colon, the whole key is tried as a plain folder path.
        if (key != null && key.lastIndexOf(":") >= 0) {
            String[] splits = key.split(":");
            File f = (splits[0] != null) ? new File(splits[0]) : null;
            DirectoryFolder root = (f != null && f.exists()) ? new DirectoryFolder(f) : null;
            if (root != null && splits.length > 1) {
                target = new ContactFolder(root, splits[1]);
            }
        }
        if (target == null) {
            File f = (key != null) ? new File(key) : null;
            target = (f != null && f.exists()) ? new DirectoryFolder(f) : null;
        }
        return target;
    }

    @Nullable
    public static Intent createOpenIntent(@Nullable FolderItem folder) {
        if (folder == null) return null;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI carries the folder id under the app-specific scheme.
        intent.setData(Uri.parse("com.ss.contactsfolder.folder://" +
                folder.getId()));
        return intent;
    }

    /**
     * Returns the display title for a folder used in UI and shortcuts.
     */
    @NonNull
    public static CharSequence getFolderTitle(@NonNull Context context,
                                              @Nullable FolderItem folder) {
        if (folder == null) return context.getString(android.R.string.unknownName);
        String title = folder.getTitle(context);
        return title != null
                ? title
                : context.getString(folder.isNamed(context)
                ? R.string.app_name : R.string.new_folder);
    }

    public static boolean isSpecialItem(@NonNull LauncherItem item) {
        int type = item.getType();
        // Type -1 is a folder; types -1 and 11 are both treated as special.
        return type == -1
                || type == 11;
    }
}
