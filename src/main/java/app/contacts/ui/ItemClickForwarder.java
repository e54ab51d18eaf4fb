/*
 * Forwards list item clicks in one of two ways, chosen by the action code. For action 0 the
 * listener slot holds the MainActivity and data holds contact lookup keys; the key at the clicked
 * position becomes a contact item offered to the current folder. Any other action treats data as a
 * ListView, disables it, and posts the click to the wrapped listener 250 ms later. If there is no
 * listener it dismisses the popup menu instead.
 */
package app.contacts.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.ui.ItemClickRunnable;
import app.ui.PopupMenuHelper;

import com.ss.contactsfolder.MainActivity;
import com.ss.contactsfolder.R;

import java.util.List;

public final class ItemClickForwarder implements AdapterView.OnItemClickListener {
	public final AdapterView.OnItemClickListener listener;
	public final Object data;
	public final int action;
	public ItemClickForwarder(AdapterView.OnItemClickListener listener, Object data, int action) {
		this.action = action;
		this.listener = listener;
		this.data = data;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (action) {
			case 0: {
				MainActivity activity = (MainActivity) listener;
				List<String> lookupKeys = (List<String>) data;
				// The position indexes the key list directly, so the list must be in the same
				// order as the clicked rows.
				String lookupKey = lookupKeys.get(position);
				LauncherItem contactFolder = new ContactFolder(activity.folder, lookupKey);
				contactFolder.sortOrder = -1;
				if (activity.folder.canAddItem(activity, contactFolder)) {
					activity.loadItems();
				} else {
					Toast.makeText(activity, R.string.failed, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default: {
				ListView listView = (ListView) data;
				AdapterView.OnItemClickListener l2 = listener;
				if (l2 != null) {
					listView.setEnabled(false);
					// Disabling the list first blocks further taps during the 250 ms before
					// ItemClickRunnable delivers the click.
					parent.postDelayed(new ItemClickRunnable(l2, parent, view, position, id, 0), 250);
				} else {
					PopupMenuHelper.dismiss(null);
				}
				break;
			}
		}
	}
}
