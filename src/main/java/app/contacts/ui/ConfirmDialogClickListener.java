/*
 * Handles the positive button of three kinds of dialog, choosing the behaviour by the action code
 * fixed at construction. The three argument slots are cast differently for each action, so callers
 * must pass matching types or onClick throws a ClassCastException. Action 0 builds a
 * directory-backed folder item titled from the typed text. Action 1 asks the system only for the
 * permissions still denied. Any other value writes the checked list entries into a preference as a
 * JSON array.
 */
package app.contacts.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import support.TargetHelper;

import com.ss.contactsfolder.MainActivity;
import com.ss.contactsfolder.R;
import com.ss.preferencex.MultiSelectListPreference;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    // 0: create a folder item, 1: request permissions, other: store the multi-select preference
    public final Object first;
    /**
     * Third argument: the title EditText for action 0, the pending TargetHelper request for action
     * 1, and otherwise the ListView whose checked rows are read.
     */
    public final Object third;
    /**
     * Second argument: the folder directory, the permission names, or the entries array whose
     * indices match the ListView rows.
     */
    public final Serializable second;
    public final int action;
    public ConfirmDialogClickListener(Object first, Serializable second, Object third, int action) {
        this.action = action;
        this.first = first;
        this.second = second;
        this.third = third;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (action) {
            case 0: {
                EditText input = (EditText) third;
                MainActivity activity = (MainActivity) first;
                File directory = (File) second;
                DirectoryFolder item = new DirectoryFolder(directory);
                item.setTitle(input.getText().toString());
                // The -1 sort order is set before canAddItem sees the item; contact items added
                // from a list click get the same value.
                item.sortOrder = -1;
                // On success the item is saved before loadItems, so the reload sees it. On refusal
                // the item is deleted instead of saved and a failure toast is shown.
                if (activity.folder.canAddItem(activity, item)) {
                    item.save();
                    activity.loadItems();
                } else {
                    item.delete();
                    Toast.makeText(activity, R.string.failed, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 1: {
                TargetHelper requester = (TargetHelper) first;
                String[] permissions = (String[]) second;
                TargetHelper request = (TargetHelper) third;
                // The pending request is attached to the requester before the system prompt is
                // raised.
                requester.second = request;
                Activity activity = (Activity) requester.first;
                ArrayList<String> requestedPermissions = new ArrayList<>();
                for (int i = 0; i < permissions.length; ++i) {
                    // Only permissions that isDenied reports are kept; with three permissions of
                    // which one is already granted, two are requested.
                    if (TargetHelper.isDenied(activity, permissions[i])) {
                        requestedPermissions.add(permissions[i]);
                    }
                }
                // requestPermissions takes a String array, so the list is copied into one of
                // exactly its size; it is still called when nothing is denied, with an empty
                // array.
                String[] toRequest = new String[requestedPermissions.size()];
                for (int i = 0; i < requestedPermissions.size(); ++i) {
                    toRequest[i] = requestedPermissions.get(i);
                }
                // Request code 1 is what the activity's permission result callback receives for
                // this request.
                ActivityCompat.requestPermissions(activity, toRequest, 1);
                break;
            }
            default: {
                MultiSelectListPreference preference = (MultiSelectListPreference) first;
                CharSequence[] entries = (CharSequence[]) second;
                ListView listView = (ListView) third;
                JSONArray values = new JSONArray();
                // Index i pairs entry i with row i; with rows 0 and 2 checked, the array holds the
                // strings of entries 0 and 2 in that order.
                for (int i = 0; i < entries.length; ++i) {
                    if (listView.isItemChecked(i)) {
                        values.put(entries[i].toString());
                    }
                }
                // The whole selection is stored as one JSON string, and notifyChanged then
                // refreshes how the preference is shown.
                preference.persistString(values.toString());
                preference.notifyChanged();
                break;
            }
        }
    }
}
