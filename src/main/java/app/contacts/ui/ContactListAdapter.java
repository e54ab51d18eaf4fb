/*
 * Binds list items to reusable ContactTileView rows of one fixed height. Each bind reads
 * selection, drag and clipboard state from the owning MainActivity to set the checkbox, the row's
 * transparency and the icon scale.
 */
package app.contacts.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.ss.contactsfolder.MainActivity;

import java.util.ArrayList;
import java.util.Objects;

import drag.DragController;
import search.SearchBox;
import ui.dialog.SettingsUtils;

public final class ContactListAdapter extends ArrayAdapter {
	public final int itemHeight;
	public final MainActivity activity;

	public ContactListAdapter(MainActivity mainActivity, Context context, ArrayList arrayList) {
		super(context, 0, arrayList);
		this.itemHeight = SettingsUtils.getItemHeight(getContext());
		this.activity = mainActivity;
	}

	@Override
	public final View getView(final int index, View view, ViewGroup viewGroup) {
		int height = this.itemHeight;
		if (view == null) {
			view = new ContactTileView(getContext());
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
		MainActivity mainActivity = activity;
		ContactTileView tile = (ContactTileView) view;
		tile.checkBox.setVisibility(mainActivity.isSelectionMode() ? View.VISIBLE : View.GONE);
		LauncherItem item = (LauncherItem) getItem(index);
		tile.bind(getContext(), mainActivity.folder, item, mainActivity.searchBox.shown);

		DragController dragController = mainActivity.dragController;
		// While a drag runs, the dragged item is dimmed. The row at highlightIndex is enlarged
		// only when the activity reports overItem and the item's getType() is -1.
		if (!dragController.idle) {
			if (dragController.dragItem.first.equals(item)) {
				view.setAlpha(0.5f);
			} else {
				view.setAlpha(1f);
			}
			if (mainActivity.overItem && mainActivity.highlightIndex == index) {
				Objects.requireNonNull(item);
				if (item.getType() == -1) {
					tile.setIconScale(1.2f);
				} else {
					tile.setIconScale(1f);
				}
			} else {
				tile.setIconScale(1f);
			}
		} else {
			if (!mainActivity.hasSelection()) {
				view.setAlpha(1f);
			} else {
				FolderItem folder = mainActivity.folder;
				SearchBox clipboard = mainActivity.clipboard;

				// With no drag, a row is dimmed only for items held in a non-copy clipboard taken
				// from the folder being shown, so copied items stay fully opaque.
				if (!clipboard.copyMode && folder.equals((FolderItem) clipboard.sourceFolder)
					&& clipboard.items.contains(item)) {
					view.setAlpha(0.5f);
				} else {
					view.setAlpha(1f);
				}
			}
			tile.setIconScale(1f);
		}
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
		// A recycled view may carry another height, so the params are reassigned only when they
		// differ, which avoids an extra layout request.
		if (params.height != height) {
			params.height = height;
			view.setLayoutParams(params);
		}
		return view;
	}
}
