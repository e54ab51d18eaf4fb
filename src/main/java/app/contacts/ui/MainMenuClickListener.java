/*
 * Dispatches the main screen's toolbar buttons by action code. The buttons select every grid item,
 * go back, build the main popup menu, copy, remove, paste, drop the clipboard, add the current
 * folder to the home screen, or open the purchase screen. The clipboard is activity.clipboard,
 * holding items, sourceFolder and copyMode. COPY fills it, PASTE consumes it, and CANCEL_PASTE
 * empties it; both emptying paths then refresh the adapter, toolbar and folder highlight. The
 * shortcut paths hand icon loading to the app queue and finish in ShortcutResultConsumer or
 * PinShortcutConsumer.
 */
package app.contacts.ui;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import search.SearchBox;
import ui.dialog.MaterialAlertBuilder;
import ui.dialog.OptionListener;
import ui.dialog.SettingsUtils;
import app.ui.PopupMenuHelper;

import com.ss.contactsfolder.MainActivity;
import com.ss.contactsfolder.PurchaseActivity;
import com.ss.contactsfolder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public final class MainMenuClickListener implements View.OnClickListener {
	/**
	 * Button codes passed to the constructor; any value not listed here falls to the default
	 * branch, which opens PurchaseActivity.
	 */
	private static final int OPEN_SEARCH = 0;
	private static final int SHOW_MENU = 1;
	private static final int SELECT_ALL = 2;
	private static final int COPY = 3;
	private static final int REMOVE = 4;
	private static final int PASTE = 5;
	private static final int CANCEL_PASTE = 6;
	private static final int ADD_TO_HOME = 7;
	/**
	 * Menu entry indices carried by each MenuOption; they pick the icon and title below, and an
	 * unmatched index gets the settings icon and title.
	 */
	private static final int MAIN_MENU_SEARCH = 0;
	private static final int MAIN_MENU_SELECT = 1;
	private static final int MAIN_MENU_EDIT = 2;
	private static final int MAIN_MENU_NEW_FOLDER = 3;
	private static final int MAIN_MENU_NEW_CATEGORY = 4;
	private static final int MAIN_MENU_ADD_CONTACTS = 5;
	private static final int MAIN_MENU_SORT = 6;
	private static final int MAIN_MENU_ADDTOHOME = 7;
	private static final int MAIN_MENU_SETTING = 8;
	public final MainActivity activity;
	public final int action;
	public MainMenuClickListener(MainActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}
	@Override
	public final void onClick(View v) {
		MainActivity activity = this.activity;
		switch (action) {
			case SELECT_ALL: {
				// The adapter count is read once, and every position from 0 to count-1 is marked
				// checked.
				int count = activity.adapter.getCount();
				for (int i = 0; i < count; ++i) {
					activity.binding.gridView.setItemChecked(i, true);
				}
				break;
			}
			case OPEN_SEARCH: {
				// This button triggers a back press through the dispatcher, so the activity's
				// registered back callbacks decide what happens.
				activity.getOnBackPressedDispatcher().onBackPressed();
				break;
			}
			case SHOW_MENU: {
				ArrayList<OptionListener> menu = new ArrayList<>(10);
				// Search is not offered while selecting, creating a shortcut or sharing
				if (!activity.isSelectionMode() && !activity.isCreateShortcut() && !activity.hasSelection() && !activity.searchBox.shown) {
					// reset() runs only when search is offered, while refresh() below runs every
					// time before the other entries are chosen.
					activity.folder.reset();
					menu.add(new MenuOption(activity, MAIN_MENU_SEARCH));
				}
				activity.folder.refresh();
				// Select and Settings are always added; the other entries depend on the folder
				// state and on whether search or shortcut creation is active.
				menu.add(new MenuOption(activity, MAIN_MENU_SELECT));
				if (activity.folder.isExpanded()) {
					menu.add(new MenuOption(activity, MAIN_MENU_EDIT));
				}
				if (activity.folder.isHidden()) {
					menu.add(new MenuOption(activity, MAIN_MENU_NEW_FOLDER));
					menu.add(new MenuOption(activity, MAIN_MENU_NEW_CATEGORY));
					menu.add(new MenuOption(activity, MAIN_MENU_ADD_CONTACTS));
				}
				if (activity.folder.isDeletable() && !activity.searchBox.shown) {
					menu.add(new MenuOption(activity, MAIN_MENU_SORT));
				}
				if (!activity.isCreateShortcut() && !activity.searchBox.shown) {
					menu.add(new MenuOption(activity, MAIN_MENU_ADDTOHOME));
				}
				menu.add(new MenuOption(activity, MAIN_MENU_SETTING));

				// The listener receives the same list used for the icons and titles, so each index
				// refers to one option throughout.
				AdapterView.OnItemClickListener listener = new ItemClickListener(3, menu);
				Integer[] icons = new Integer[menu.size()];
				String[] titles = new String[menu.size()];
				// Icons and titles follow menu order. For example, a folder that is neither
				// expanded, hidden nor deletable, with search allowed, gets search, select, add to
				// home and settings.
				for (int i = 0; i < menu.size(); ++i) {
					switch (((MenuOption) menu.get(i)).index) {
						case MAIN_MENU_EDIT:
							icons[i] = R.drawable.ic_edit;
							break;
						case MAIN_MENU_NEW_FOLDER:
							icons[i] = R.drawable.ic_new_folder;
							break;
						case MAIN_MENU_NEW_CATEGORY:
							icons[i] = R.drawable.ic_label;
							break;
						case MAIN_MENU_ADD_CONTACTS:
							icons[i] = R.drawable.ic_add_contacts;
							break;
						case MAIN_MENU_SORT:
							icons[i] = R.drawable.ic_sort;
							break;
						case MAIN_MENU_ADDTOHOME:
							icons[i] = R.drawable.ic_add_to_home;
							break;
						case MAIN_MENU_SEARCH:
							icons[i] = R.drawable.ic_search;
							break;
						case MAIN_MENU_SELECT:
							icons[i] = R.drawable.ic_select;
							break;
						default:
							icons[i] = R.drawable.ic_settings;
							break;
					}
					Context c = ((MenuOption) menu.get(i)).activity;
					titles[i] = switch (((MenuOption) menu.get(i)).index) {
						case MAIN_MENU_EDIT -> c.getString(R.string.edit_label);
						case MAIN_MENU_NEW_FOLDER -> c.getString(R.string.new_folder);
						case MAIN_MENU_NEW_CATEGORY -> c.getString(R.string.new_category);
						case MAIN_MENU_ADD_CONTACTS -> c.getString(R.string.add_contacts);
						case MAIN_MENU_SORT -> c.getString(R.string.sort);
						case MAIN_MENU_ADDTOHOME -> c.getString(R.string.add_to_home);
						case MAIN_MENU_SEARCH -> c.getString(R.string.search);
						case MAIN_MENU_SELECT -> c.getString(R.string.select_items);
						default -> c.getString(R.string.settings);
					};
				}
				PopupMenuHelper.show(activity, activity, activity.getString(R.string.menu), icons, titles, listener);
				break;
			}
			case PASTE: {
				FolderItem folder = activity.folder;
				SearchBox clip = activity.clipboard;
				boolean acceptable = true;
				// Every clipboard item is checked first, so the paste is either refused as a whole
				// or proceeds before anything is moved.
				for (LauncherItem item : (LinkedList<LauncherItem>) clip.items) {
					if (!folder.acceptsItem(item)) {
						acceptable = false;
						break;
					}
				}
				if (!acceptable) {
					Toast.makeText(activity, R.string.cannot_paste, Toast.LENGTH_LONG).show();
					break;
				}
				// Both lists are working copies: pasted items leave sourceItems and join
				// targetItems, and each list is written back to its folder after the loop.
				ArrayList<LauncherItem> sourceItems = new ArrayList<>(((FolderItem) clip.sourceFolder).getItems());
				ArrayList<LauncherItem> targetItems = new ArrayList<>(folder.getItems());
				boolean succeeded = true;
				for (LauncherItem item : (LinkedList<LauncherItem>) clip.items) {
					// An item already in the target is only dropped from the source list, so it is
					// not added twice.
					if (targetItems.contains(item)) {
						sourceItems.remove(item);
						continue;
					}
					// Type -1 items are DirectoryFolders, and their directory is renamed on disk
					// whether or not copyMode is set.
					if (item.getType() == -1) {
						// Folder items own a directory, which is moved into a free slot of the target folder
						DirectoryFolder folderItem = (DirectoryFolder) item;
						File parent = folder.getDirectory();
						File destination = null;
						// Takes the first hex-named child from 0 to ff that does not exist; if 0,
						// 1 and 2 exist, the directory moves to 3. If all 256 names are taken or
						// renameTo fails, the item stays in the source and the failure toast is
						// shown later.
						for (int n = 0; n < 256; n++) {
							File candidate = new File(parent, Integer.toHexString(n));
							if (!candidate.exists()) {
								destination = candidate;
								break;
							}
						}
						DirectoryFolder moved = null;
						if (destination != null && folderItem.directory.renameTo(destination)) {
							moved = new DirectoryFolder(destination);
						}
						if (moved == null) {
							succeeded = false;
							continue;
						}
						sourceItems.remove(item);
						// The target receives a new DirectoryFolder for the new location, not the
						// original item.
						targetItems.add(moved);
						continue;
					}
					sourceItems.remove(item);
					targetItems.add(item);
				}
				// In copy mode the source folder is left as it was; otherwise it is rewritten
				// without the moved items.
				if (!clip.copyMode) {
					((FolderItem) clip.sourceFolder).addItems(activity, sourceItems);
				}
				// Renumbers sortOrder in list order, so existing items keep their order and pasted
				// ones follow; three existing and two pasted items get 0 to 4.
				for (int i = 0; i < targetItems.size(); i++) {
					targetItems.get(i).sortOrder = i;
				}
				folder.addItems(activity, targetItems);
				((LinkedList<LauncherItem>) clip.items).clear();
				// Clearing items and sourceFolder ends the paste state, so the toolbar and
				// highlight updates below show an empty clipboard.
				clip.sourceFolder = null;
				if (!succeeded) {
					Toast.makeText(activity, R.string.failed, Toast.LENGTH_LONG).show();
				}
				activity.adapter.notifyDataSetChanged();
				activity.updateToolbar();
				activity.binding.gridView.saveItemPositions();
				// Positions are saved before the activity's item list is rebuilt from the folder,
				// and the adapter is notified again afterwards.
				activity.items.clear();
				activity.items.addAll(activity.folder.getItems());
				activity.adapter.notifyDataSetChanged();
				activity.updateFolderHighlight();
				break;
			}
			case REMOVE: {
				if (activity.binding.gridView.getCheckedItemCount() > 0) {
					LinkedList<LauncherItem> l = new LinkedList<>();
					activity.binding.gridView.saveItemPositions();
					// Walks from the last position down, so removing from activity.items does not
					// shift positions still to be checked; addFirst keeps the removed items in
					// their original order.
					for (int i = activity.adapter.getCount() - 1; i >= 0; --i) {
						if (activity.binding.gridView.isItemChecked(i)) {
							l.addFirst(activity.items.remove(i));
						}
					}
					// All checked positions are read before selection mode is exited.
					activity.exitSelectionMode();
					if (l.size() > 0) {
						// The items are already gone from activity.items, so a failed removal
						// reloads everything from the folder.
						if (!activity.folder.removeItems(activity, l)) {
							Toast.makeText(activity, R.string.failed, Toast.LENGTH_LONG).show();
							activity.loadItems();
						}
					}
				}
				break;
			}
			case CANCEL_PASTE: {
				SearchBox c = activity.clipboard;
				((LinkedList<LauncherItem>) c.items).clear();
				c.sourceFolder = null;
				activity.adapter.notifyDataSetChanged();
				activity.updateToolbar();
				activity.updateFolderHighlight();
				break;
			}
			case COPY: {
				// Collects the checked adapter items in position order; sourceFolder records where
				// they came from for a later paste.
				ArrayList<LauncherItem> checked = new ArrayList<>(activity.binding.gridView.getCheckedItemCount());
				for (int i = 0; i < activity.adapter.getCount(); ++i) {
					if (activity.binding.gridView.isItemChecked(i)) {
						checked.add((LauncherItem) activity.adapter.getItem(i));
					}
				}
				SearchBox c = activity.clipboard;
				c.sourceFolder = activity.folder;
				((LinkedList<LauncherItem>) c.items).clear();
				((LinkedList<LauncherItem>) c.items).addAll(checked);
				// Items are moved when the folder allows it, otherwise copied
				c.copyMode = !activity.folder.isPinned();
				activity.exitSelectionMode();
				break;
			}
			case ADD_TO_HOME: {
				// Pay for widget creation
				if (!activity.appState.contactCache.isPremium() && activity.isAppWidgetConfigure()) {
					String s = activity.getString(R.string.pay_for_widget);
					MaterialAlertBuilder dlg = new MaterialAlertBuilder(activity);
					dlg.setTitleRes(R.string.notice);
					dlg.messageView.setText(s);
					dlg.setNegativeButton(android.R.string.no);
					dlg.setPositiveButton(R.string.purchase, new SettingsIntentClickListener(0, activity));
					dlg.show();
					break;
				}

				// Configure the app widget with the current folder
				if (activity.isAppWidgetConfigure()) {
					// The widget id comes from the launching intent's extras. A missing bundle, an
					// invalid id or a null folder all fall through to the failure toast.
					Bundle bundle = activity.getIntent().getExtras();
					if (bundle != null) {
						int appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
								AppWidgetManager.INVALID_APPWIDGET_ID);
						if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
							FolderItem folder = activity.folder;
							if (folder != null) {
								String folderId = folder.getId();
								// Maps the widget to the folder under the key appwidget_ plus the
								// id; widget 42 stores the folder id under appwidget_42. apply()
								// writes asynchronously before the widget is redrawn.
								SharedPreferences.Editor editor = activity.getSharedPreferences("com.ss.contactsfolder.MyAppWidget", Context.MODE_PRIVATE).edit();
								editor.putString("appwidget_" + appWidgetId, folderId);
								editor.apply();

								ContactWidgetProvider.updateWidget(activity, appWidgetId, null);

								// Returning RESULT_OK with the same widget id is how a widget
								// configuration screen tells the host the setup succeeded.
								Intent result = new Intent();
								result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
								activity.setResult(Activity.RESULT_OK, result);
								activity.hideWithReveal(true);
								break;
							}
						}
					}
					Toast.makeText(activity, R.string.failed, Toast.LENGTH_LONG).show();
					break;
				}

				// Legacy shortcuts are requested by the caller or enabled in the settings
				boolean isLegacy = activity.getIntent().getBooleanExtra("legacy", false)
						|| SettingsUtils.getBoolean(activity, "legacyShortcut");
				// A legacy request with no folder, or a device that cannot pin shortcuts, ends at
				// the failure toast below.
				if (isLegacy) {
					if (activity.folder != null) {
						ShortcutResultConsumer c = new ShortcutResultConsumer(activity, 0);
						IconLoadTask task = new IconLoadTask(activity, activity.folder, c);
						// The icon is built on the app queue, and the consumer finishes the
						// shortcut when it is given the loaded Icon.
						activity.appState.queue.schedule(task, 0, false);
						break;
					}
				}
				// Pin the shortcut through the ShortcutManager
				else {
					ShortcutManager sm = activity.getSystemService(ShortcutManager.class);
					if (sm.isRequestPinShortcutSupported()) {
						PinShortcutConsumer c = new PinShortcutConsumer(activity, sm, 0);
						IconLoadTask task = new IconLoadTask(activity, activity.folder, c);
						activity.appState.queue.schedule(task, 0, false);
						break;
					}
				}
				Toast.makeText(activity, R.string.failed, Toast.LENGTH_LONG).show();
				break;
			}
			default: {
				// Any other action code opens the purchase screen.
				activity.startActivity(new Intent(activity, PurchaseActivity.class));
				break;
			}
		}
	}
}
