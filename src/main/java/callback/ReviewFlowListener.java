package callback;

import androidx.appcompat.widget.c0_2;

import com.ss.contactsfolder.MainActivity;

import java.util.function.Consumer;

import tasks.SimpleTask;
import ui.dialog.SettingsUtils;

/**
 * Completion listener of the in-app review. Kind 2, the request: a failed one does nothing, a
 * granted one launches the review flow. Kind 3, the flow: once it completes, "praised" is stored
 * so that the review is asked for only once.
 */
public final class ReviewFlowListener implements Consumer {
	public final MainActivity activity;
	public final int kind;
	public final c0_2 manager;

	public ReviewFlowListener(MainActivity activity, int kind, c0_2 manager) {
		this.activity = activity;
		this.kind = kind;
		this.manager = manager;
	}

	@Override
	public final void accept(Object task) {
		switch (kind) {
			case 2:
				// A failed request ends quietly and leaves praised unset, so the review can be
				// asked for again.
				if (((SimpleTask) task).exception != null) {
					return;
				}
				// The flow's result goes to a kind 3 listener with the same activity and manager.
				manager.launchReviewFlow(activity, ((SimpleTask) task).result)
						.addOnCompleteListener(new ReviewFlowListener(activity, 3, manager));
				break;
			case 3:
				// Set once the flow completes, whatever the user did in it.
				SettingsUtils.putBoolean(activity, "praised", true);
				break;
		}
	}
}
