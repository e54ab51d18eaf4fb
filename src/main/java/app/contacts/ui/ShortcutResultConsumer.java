/*
 * Receives either a loaded icon or a focus change, as chosen by the action code. Action 0 turns
 * the Icon into a legacy shortcut result for the current folder, holding the open intent, title
 * and bitmap, and then closes the activity. Any other action expects a Boolean focus flag and
 * passes it to updateWindowAlpha.
 */
package app.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

import ui.dialog.SettingsUtils;

import com.ss.contactsfolder.MainActivity;

import java.util.function.Consumer;

public final class ShortcutResultConsumer implements Consumer {
	public final MainActivity activity;
	public final int action;
	public ShortcutResultConsumer(MainActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}
	@Override
	public final void accept(Object param) {
		switch (action) {
			case 0: {
				Icon icon = (Icon) param;
				MainActivity activity = this.activity;
				Intent intent = new Intent();
				intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, IconComposer.createOpenIntent(activity.folder));
				intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, IconComposer.getFolderTitle(activity, activity.folder));
				// EXTRA_SHORTCUT_ICON takes a Bitmap, so the drawable is rendered as a square at
				// the configured icon size.
				int iconSize = SettingsUtils.getIconSize(activity);
				Drawable drawable = icon.loadDrawable(activity);
				intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, SettingsUtils.toBitmap(drawable, iconSize, iconSize));
				// The result is set before hideWithReveal, so the caller receives the shortcut
				// when the activity finishes.
				activity.setResult(Activity.RESULT_OK, intent);
				activity.hideWithReveal(true);
				break;
			}
			default: {
				// The param is unboxed here, so a null value throws a NullPointerException.
				boolean hasFocus = (Boolean) param;
				MainActivity activity = this.activity;
				activity.updateWindowAlpha(hasFocus);
				break;
			}
		}
	}
}
