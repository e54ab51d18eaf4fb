/*
 * Receives a loaded folder Icon and, depending on the action code, either returns a
 * pinned-shortcut result or shows a confirmation dialog. For action 0 the data slot holds the
 * ShortcutManager, and the shortcut built for the current folder becomes the activity's RESULT_OK
 * intent. Otherwise the data slot is a dialog view that is filled with the icon and folder title.
 * It is then shown in an Add to home dialog whose OK button runs MainDialogClickListener action 1
 * with the same icon.
 */
package app.contacts.ui;

import android.app.Activity;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ui.dialog.MaterialAlertBuilder;

import com.ss.contactsfolder.MainActivity;
import com.ss.contactsfolder.R;

import java.util.function.Consumer;

public final class PinShortcutConsumer implements Consumer {
	public final MainActivity activity;
	public final Object data;
	public final int action;
	/**
	 * @param shortcutManager the ShortcutManager for action 0, the dialog view otherwise
	 */
	public PinShortcutConsumer(MainActivity activity, Object shortcutManager, int action) {
		this.action = action;
		this.activity = activity;
		this.data = shortcutManager;
	}
	@Override
	public final void accept(Object param) {
		switch (action) {
			case 0: {
				ShortcutManager sm = (ShortcutManager) data;
				Icon icon = (Icon) param;
				ShortcutInfo shortcut = activity.appState.createShortcut(activity.folder, icon);
				// If createShortcut returns null, the activity stays open and shows a failure
				// toast.
				if (shortcut != null) {
					activity.setResult(Activity.RESULT_OK, sm.createShortcutResultIntent(shortcut));
					activity.hideWithReveal(true);
				} else {
					Toast.makeText(activity, R.string.failed, Toast.LENGTH_LONG).show();
				}
				break;
			}
			default: {
				Icon icon = (Icon) param;
				MainActivity activity = this.activity;
				View dialogView = (View) data;
				((ImageView) dialogView.findViewById(R.id.icon)).setImageDrawable(icon.loadDrawable(activity));
				((TextView) dialogView.findViewById(R.id.text)).setText(IconComposer.getFolderTitle(activity, activity.folder));
				// INVISIBLE rather than GONE keeps the checkbox's space in the layout while hiding
				// it.
				dialogView.findViewById(R.id.checkbox).setVisibility(View.INVISIBLE);
				MaterialAlertBuilder dlg = new MaterialAlertBuilder(activity);
				dlg.setTitleRes(R.string.add_to_home);
				dlg.addContent(dialogView);
				dlg.setPositiveButton(android.R.string.ok, new MainDialogClickListener(activity, 1, icon));
				dlg.setNegativeButton(android.R.string.cancel);
				dlg.show();
				break;
			}
		}
	}
}
