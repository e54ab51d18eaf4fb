/*
 * Handles list item clicks by kind, casting target to the owner that kind expects. Kind 0 toggles
 * a contact in a PickContactsDialogFragment selection. Kind 1 stores an icon choice from an
 * AdaptiveIconPreference picker, and kind 2 sets a ListPreference value. Any other kind treats
 * target as a list of MenuOption entries, whose index picks a MainActivity action: search,
 * selection mode, the label and new-folder dialogs, a category popup, the contact picker, sorting,
 * a pinned shortcut, or settings.
 */
package app.contacts.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.ss.contactsfolder.MainActivity;
import com.ss.contactsfolder.R;
import com.ss.contactsfolder.SettingsActivity;
import com.ss.contactsfolder.preference.AdaptiveIconPreference;
import com.ss.preferencex.ListPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;

import app.ui.PopupMenuHelper;
import ui.dialog.OptionListener;
import ui.dialog.MaterialAlertBuilder;
import ui.dialog.SettingsUtils;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Chooses the branch in onItemClick, and target must have the matching type or the cast throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;

    public ItemClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (kind) {
            case 0:
                PickContactsDialogFragment contactsFrag = (PickContactsDialogFragment) target;
                ContactData d = (ContactData) contactsFrag.adapter.getItem(position);
                // remove returns false when the key is absent, so a click adds an unselected
                // contact and removes a selected one.
                if (!contactsFrag.selectedKeys.remove(d.lookupKey))
                    contactsFrag.selectedKeys.add(d.lookupKey);
                // Redraws the rows so the changed selection becomes visible.
                contactsFrag.adapter.notifyDataSetChanged();
                break;
            case 1: {
                AdaptiveIconPreference.IconPickerDialog dlg = (AdaptiveIconPreference.IconPickerDialog) target;

                // Choosing the position already stored skips the write and the redraw, but the
                // dialog is dismissed in both cases.
                if (dlg.preference.getPersistedInt(0) != position) {
                    dlg.preference.persistInt(position);
                    AdaptiveIconPreference pref = dlg.preference;
                    // The drawable index is read back from settings under the preference key
                    // rather than taken from position, so the shown icon follows what was stored.
                    int index = SettingsUtils.getInt(0, pref.getContext(), pref.getKey());
                    pref.iconView.setImageDrawable(pref.iconDrawables[index]);
                }

                dlg.dismiss();
                break;
            }
            case 2:
                ListPreference preference = (ListPreference) target;
                preference.dismissDialog();
                // Stores the entry text at the clicked position as the new value.
                preference.setValue(preference.entries[position].toString());
                break;
            default:
                ArrayList<OptionListener> items = (ArrayList<OptionListener>) target;
                // Every element of the list must be a MenuOption; its activity owns all the state
                // that the actions below touch.
                MenuOption option = (MenuOption) items.get(position);
                int action = option.index;
                MainActivity activity = option.activity;
                switch (action) {
                    case 0:
                        activity.searchBox.show();
                        break;
                    case 1:
                        // Nothing happens while already selecting, and an empty list shows a toast
                        // instead of entering selection mode.
                        if (activity.isSelectionMode()) break;

                        if (activity.adapter.getCount() == 0) {
                            Toast.makeText(activity, R.string.no_items, Toast.LENGTH_LONG).show();
                        } else {
                            activity.enterSelectionMode();
                        }
                        break;
                    case 7: {
                        View itemView = View.inflate(activity, R.layout.item_grid_large, null);
                        FolderItem currentFolder = activity.folder;
                        // Builds a pin shortcut for the current folder: an inflated large grid
                        // item is handed to the consumer, and the icon load is queued on the app's
                        // shared queue instead of running here.
                        PinShortcutConsumer callback = new PinShortcutConsumer(activity, itemView, 1);
                        IconLoadTask pinTask = new IconLoadTask(activity, currentFolder, callback);
                        activity.appState.queue.schedule(pinTask, 0, false);
                        break;
                    }
                    case 6:
                        // The items are reloaded even when the sorted order cannot be stored.
                        if (!activity.folder.sortItems(activity))
                            Toast.makeText(activity, R.string.failed, Toast.LENGTH_LONG).show();
                        activity.loadItems();
                        break;
                    case 5:
                        // Collects the keys of the items whose type is 10 and passes them to the
                        // picker fragment under the argument "s".
                        ArrayList<String> ids = new ArrayList<>(activity.items.size());
                        for (LauncherItem item : activity.items) {
                            if (item.getType() != 10) continue;
                            ids.add(item.getKey());
                        }
                        Bundle opts = new Bundle();
                        opts.putStringArrayList("s", ids);
                        PickContactsDialogFragment frag = new PickContactsDialogFragment();
                        frag.setArguments(opts);
                        frag.show(activity.getSupportFragmentManager(), PickContactsDialogFragment.class.getCanonicalName());
                        break;
                    case 4:
                        ShortcutCache cache = ShortcutCache.getInstance(activity);
                        ArrayList<GroupRecord> groups = cache.groups;
                        // titles and keys are parallel lists, so the popup entry at position i
                        // forwards keys[i] through ItemClickForwarder. Special entries come first
                        // and appear only when titleFor returns a title, so there are at most
                        // three of them. Groups follow only if they have members, and each is
                        // shown with its count, for example "Friends (4)".
                        LinkedList<CharSequence> titles = new LinkedList<>();
                        LinkedList<String> keys = new LinkedList<>();
                        int i;
                        for (i = 0; i < 3; ++i) {
                            String title = ContactFolder.titleFor(activity, ContactFolder.SPECIAL_KEYS[i], null);
                            if (title != null) {
                                titles.add(title);
                                keys.add(ContactFolder.SPECIAL_KEYS[i]);
                            }
                        }
                        for (i = 0; i < groups.size(); ++i) {
                            GroupRecord gr = groups.get(i);
                            if (gr.memberCount > 0) {
                                titles.add(gr.title + " (" + gr.memberCount + ")");
                                // A group without a key falls back to its id plus a suffix, so id
                                // 12 becomes "12_raw_id_".
                                keys.add((gr.key != null ? gr.key : gr.id + "_raw_id_"));
                            }
                        }
                        PopupMenuHelper.show(activity, activity, activity.getString(R.string.select_category), null, titles.toArray(new CharSequence[0]),
                                new ItemClickForwarder(activity, keys, 0));
                        break;
                    case 2: {
                        View dialogView = View.inflate(activity, R.layout.dlg_edit_text, null);
                        MaterialAlertBuilder builder = new MaterialAlertBuilder(activity);
                        builder.setTitle(R.string.label);
                        builder.addContent(dialogView);
                        EditText text = (EditText) dialogView.findViewById(R.id.editText);
                        // The field is prefilled with the current label, and the default label
                        // becomes the hint that shows when the text is cleared.
                        text.setText(activity.folder.getLabel(activity));
                        text.setHint(activity.folder.getDefaultLabel(activity));
                        // Selecting all lets the first keystroke replace the prefilled text.
                        text.selectAll();
                        builder.setPositiveButton(android.R.string.ok, new EditLabelClickListener(activity, 0, text));
                        builder.setNegativeButton(android.R.string.cancel);
                        Dialog dialog = builder.create();
                        Window window = dialog.getWindow();
                        // A dialog without a window fails here with NullPointerException;
                        // SOFT_INPUT_STATE_VISIBLE opens the keyboard together with the dialog.
                        Objects.requireNonNull(window);
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        dialog.show();
                        break;
                    }
                    case 3: {
                        File parentDir = activity.folder.getDirectory();
                        // first unused hexadecimal sub-folder name
                        File newDir = null;
                        // Candidate names run "0", "1" … "f", "10" … "ff", which is 256 in all. If
                        // "0" and "1" exist, newDir becomes "2". No directory is created at this
                        // step.
                        for (int index = 0; index < 256; index++) {
                            File candidate = new File(parentDir, Integer.toHexString(index));
                            if (!candidate.exists()) {
                                newDir = candidate;
                                break;
                            }
                        }
                        // When all 256 names are taken, only a toast is shown and no dialog opens.
                        if (newDir == null) {
                            Toast.makeText(activity, R.string.no_more_folders, Toast.LENGTH_LONG).show();
                            break;
                        }
                        View dialogView = View.inflate(activity, R.layout.dlg_edit_text, null);
                        MaterialAlertBuilder builder = new MaterialAlertBuilder(activity);
                        builder.setTitle(R.string.label);
                        builder.addContent(dialogView);
                        EditText text = (EditText) dialogView.findViewById(R.id.editText);
                        text.setText(activity.getString(R.string.new_folder));
                        text.selectAll();
                        // The chosen directory and the text field go to the OK handler, which acts
                        // on them when the user confirms.
                        builder.setPositiveButton(android.R.string.ok, new ConfirmDialogClickListener(activity, newDir, text, 0));
                        builder.setNegativeButton(android.R.string.cancel);
                        Dialog dialog = builder.create();
                        Window window = dialog.getWindow();
                        Objects.requireNonNull(window);
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        dialog.show();
                        break;
                    }
                    default:
                        // Opens settings in a new task.
                        activity.startActivity(new Intent(activity, SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
        }
    }
}
