/*
 * Runs one of three drag and grid jobs on the main activity, chosen by mode. Mode 0 handles
 * hovering during a drag. It opens a folder when the item is over the toolbar or over a folder
 * tile, otherwise moves the dragged item to the highlighted slot, and then posts a scroll task
 * delayed by one second. Mode 1 ends a drag by notifying the current folder and reloading items.
 * Any other mode loads item drawables one per run.
 */
package app.contacts.ui;

import android.view.HapticFeedbackConstants;

import com.ss.contactsfolder.MainActivity;

public final class ItemDragTask implements Runnable {

    public final int mode;
    public final MainActivity activity;

    public ItemDragTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MainActivity activity = this.activity;

                activity.updateHoverTarget();

                LauncherItem draggedItem = (LauncherItem) activity.dragController.dragItem.first;
                boolean openFolder = false;
                FolderItem folder = null;

                if (activity.overToolbar) {
                    folder = activity.folder.getOrCreateParent(activity);
                    openFolder = true;
                } else if (activity.highlightIndex != -1 &&
                        activity.items.indexOf(draggedItem) != activity.highlightIndex) {

                    if (activity.overItem) {
                        LauncherItem target = (LauncherItem) activity.adapter.getItem(activity.highlightIndex);
                        // Items of type -1 are cast to FolderItem, and hovering over one opens it
                        // rather than reordering.
                        if (target.getType() == -1) {
                            folder = (FolderItem) activity.adapter.getItem(activity.highlightIndex);
                            openFolder = true;
                        }
                    }

                    if (!openFolder) {
                        if (activity.folder.acceptsItem(draggedItem)) {
                            // saveItemPositions must run before remove and add, while the grid
                            // still holds the old order.
                            activity.binding.gridView.saveItemPositions();
                            activity.items.remove(draggedItem);
                            // Remove then insert: in [a,b,c,d,e,f], moving b to highlight index 4
                            // gives [a,c,d,e,b,f], so b lands after the item that was at index 4.
                            activity.items.add(activity.highlightIndex, draggedItem);
                            activity.adapter.notifyDataSetChanged();
                        }
                    }
                }

                if (openFolder) {
                    activity.setFolder(folder);
                    activity.binding.gridView.performHapticFeedback(
                            HapticFeedbackConstants.VIRTUAL_KEY,
                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }

                activity.cancelPendingScroll();
                // The scroll task is posted only when scrollPending is false, and the flag is then
                // set so a second post is not queued.
                if (!activity.scrollPending) {
                    activity.binding.gridView.postDelayed(activity.scrollRunnable, 1000L);
                    activity.scrollPending = true;
                }

                break;
            }

            case 1: {
                // The folder is notified before the reload so that the reloaded items reflect any
                // changes it makes.
                activity.folder.onDragEnd(activity);
                activity.loadItems();
                break;
            }

            default: {
                // Any already-posted run of activity.delayedTask is dropped first, so only one
                // chain advances iconLoadIndex.
                activity.binding.gridView.removeCallbacks(activity.delayedTask);
                // iconLoadIndex is a cursor into items; each run loads one type-10 item's drawable
                // and then reposts itself after 10 ms until the list ends, so loading does not
                // block the UI thread.
                if (activity.iconLoadIndex < activity.items.size()) {
                    LauncherItem item = (LauncherItem) activity.items.get(activity.iconLoadIndex);
                    if (item.getType() == 10) {
                        // Items of other types are skipped but still advance the cursor.
                        activity.appState.getDrawable(activity, item.getKey());
                    }
                    activity.iconLoadIndex++;
                    if (activity.iconLoadIndex < activity.items.size()) {
                        activity.binding.gridView.postDelayed(activity.delayedTask, 10L);
                    }
                }
                break;
            }
        }
    }
}
