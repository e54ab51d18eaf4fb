/*
 * Listener for one entry of an option dialog; on selection it passes its stored index to
 * MainActivity.handleMenuOption and does not read the dialog itself.
 */
package app.contacts.ui;

import com.ss.contactsfolder.MainActivity;

import menu.OptionDialog;
import ui.dialog.OptionListener;

public final class MenuOption implements OptionListener {
	public final MainActivity activity;

	public final int index;

	public MenuOption(MainActivity activity, int index) {
		this.index = index;
		this.activity = activity;
	}

	@Override
	public void onOptionSelected(OptionDialog dialog) {
		activity.handleMenuOption(index);
	}
}
