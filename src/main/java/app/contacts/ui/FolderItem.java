/*
 * Declares what a folder on the main grid offers: an id and a color, labels and titles, its member
 * items, and the operations the activity runs on them, such as adding items, accepting dropped
 * items, removing, sorting and handling the end of a drag. It also exposes lock, pin, hide and
 * expand flags, a parent lookup and the backing directory.
 */
package app.contacts.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.ss.contactsfolder.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public interface FolderItem {
    String getId();

    int getColor();

    CharSequence getLabel(MainActivity activity);

    void onTap(MainActivity activity);

    void addItems(MainActivity activity, ArrayList<LauncherItem> items);

    /**
     * Removes the given items, deleting the directories of sub-folders among them; false when the
     * folder cannot remove items or a removal fails.
     */
    boolean removeItems(MainActivity activity, LinkedList<LauncherItem> items);

    /**
     * ItemDragTask checks this before moving a dragged item to a new slot in the open folder.
     */
    boolean acceptsItem(LauncherItem item);

    boolean acceptItems(MainActivity activity, List<LauncherItem> items);

    boolean canAddItem(MainActivity activity, LauncherItem item);

    boolean isLocked();

    boolean isPinned();

    boolean tryRemoveItem(MainActivity activity, LauncherItem item);

    void confirmAndRun(Context context, Runnable onConfirm, boolean checkPin);

    boolean isDeletable();

    /**
     * ItemDragTask calls this when an item is dragged over the toolbar, then opens the returned
     * folder.
     */
    FolderItem getOrCreateParent(MainActivity activity);

    void setName(String name);

    @Nullable String getTitle(Context context);

    boolean isNamed(Context context);

    boolean isHidden();

    boolean showMenu(Activity activity, @Nullable LauncherItem item, View view);

    boolean isEditable();

    void refresh();

    boolean sortItems(MainActivity activity);

    /**
     * ItemDragTask calls this in mode 1 before reloading the grid's items.
     */
    void onDragEnd(MainActivity context);

    void reset();

    /**
     * IconComposer draws at most four of these, skipping any without a drawable, into a composite
     * icon.
     */
    ArrayList<LauncherItem> getPreviewItems(Context context);

    File getDirectory();

    ArrayList<LauncherItem> getItems();

    boolean isExpanded();

    CharSequence getDefaultLabel(MainActivity activity);
}
