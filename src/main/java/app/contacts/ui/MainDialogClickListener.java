/*
 * A dialog click handler that switches on a kind code. Kind 1 builds a shortcut for the current
 * folder through appState, using the argument as its icon, and asks the ShortcutManager to pin it.
 */
package app.contacts.ui;

import android.content.DialogInterface;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.widget.Toast;

import com.ss.contactsfolder.MainActivity;
import com.ss.contactsfolder.R;

/**
 * Kind 1: OK on the "add to home" dialog pins the current folder with the icon shown there.
 */
public final class MainDialogClickListener implements DialogInterface.OnClickListener {
	public final MainActivity activity;
	public final int kind;
	public final Object arg;
	public MainDialogClickListener(MainActivity activity, int kind, Object arg) {
		this.activity = activity;
		this.kind = kind;
		this.arg = arg;
	}
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		switch (kind) {
			case 1: {
				ShortcutInfo shortcut = activity.appState.createShortcut(activity.folder, (Icon) arg);
				ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
				// A null shortcut skips the pin request. Either that or a false return shows a
				// long "failed" toast. A true return only means the request was sent; the launcher
				// may still not place the pin.
				if (shortcut == null || !shortcutManager.requestPinShortcut(shortcut, null)) {
					Toast.makeText(activity, R.string.failed, Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}
}
