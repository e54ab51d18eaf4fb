/*
 * A Runnable holding a target, a kind code and an argument, with run switching on the kind. Each
 * case casts target and arg to the types that case needs, so a kind paired with the wrong objects
 * fails with a ClassCastException. Kinds not listed do nothing. Kind 9 can repost itself on the
 * Handler passed as its argument, so one instance may run several times.
 */
package app;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.ss.contactsfolder.MainActivity;

import java.util.ArrayList;

import app.contacts.ui.ContactData;
import app.contacts.ui.ContactItem;
import app.contacts.ui.ProgressTask;
import app.contacts.ui.LauncherItem;
import app.contacts.ui.MergedItemList;
import app.ui.ActivityHolder;
import icons.IconListener;
import ui.dialog.TaskQueue;
import util.AttributeReader;

/**
 * 6: apply picked contacts to the folder, 8: run the progress task, 9: warm picker icons,
 * 10: remove a hidden popup from its window manager.
 */
public final class TaskDispatcher implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public TaskDispatcher(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6: {
                // Keeps every item that is not a contact (type 10), in its current order. A
                // contact is kept only if its key was picked. Then each picked key not already
                // present is added as a new ContactItem. Example: the folder holds contact A,
                // contact B and a sub-folder, and A and C are picked; the result is A, the
                // sub-folder, then C.
                MainActivity activity = (MainActivity) target;
                ArrayList<String> keys = (ArrayList<String>) arg;
                ArrayList<LauncherItem> list = new ArrayList<>();
                ArrayList<String> present = new ArrayList<>();
                for (LauncherItem item : activity.folder.getItems()) {
                    if (item.getType() == 10) {
                        if (!keys.contains(item.getKey())) continue;
                        present.add(item.getKey());
                    }
                    list.add(item);
                }
                for (String key : keys) {
                    if (present.contains(key)) continue;
                    ContactItem item = new ContactItem();
                    item.lookupKey = key;
                    list.add(item);
                }
                // For a DirectoryFolder, addItems stores this list as its whole content and
                // renumbers it, so the order built above becomes the saved order.
                activity.folder.addItems(activity, list);
                activity.loadItems();
                break;
            }
            case 8: {
                // The active task, if there is one, runs right here and then gets its finish call.
                // The dialog is dismissed even when there is no task.
                ProgressTask callback = AttributeReader.activeTask;
                if (callback != null) {
                    callback.runInBackground((IconListener) target);
                    callback.onFinished();
                }
                ((Dialog) arg).dismiss();
                break;
            }
            case 9: {
                TaskQueue queue = (TaskQueue) target;
                // Once the queue is marked active, later runs return at once.
                if (queue.active) return;
                MergedItemList list = (MergedItemList) queue;
                // Handles at most capacity pending contacts per run and discards the drawables
                // fetched. If work remains, it reposts itself on the handler instead of looping
                // through everything in one run.
                for (int i = 0; i < queue.capacity && !queue.pending.isEmpty(); i++) {
                    ContactData contact = (ContactData) queue.pending.poll();
                    list.owner.getDrawable(list.owner.context, contact.lookupKey);
                }
                if (!queue.pending.isEmpty()) {
                    ((Handler) arg).post(this);
                } else {
                    // Set only when nothing is pending, so the guard above ends the reposting
                    // chain.
                    queue.active = true;
                }
                break;
            }
            case 10: {
                ActivityHolder holder = (ActivityHolder) target;
                View popup = (View) arg;
                // Uses the activity's window manager when the activity window is not floating, and
                // otherwise the one from the popup's own context.
                WindowManager wm = !holder.activity.getWindow().isFloating() ? holder.activity.getWindowManager()
                        : (WindowManager) popup.getContext().getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(popup);
                break;
            }
        }
    }
}
