/*
 * The back key dismisses the popup and consumes the event; all other keys are left to the list.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

public final class PopupKeyListener implements View.OnKeyListener {

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PopupMenuHelper.dismiss(null);
			handled = true;
		}
		return handled;
	}
}
