/*
 * Clicking the popup's background dismisses it with no follow-up action.
 */
package app.ui;

import android.view.View;

public final class PopupDismissClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View view) {
		PopupMenuHelper.dismiss(null);
	}
}
