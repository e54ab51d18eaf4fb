package callback;

import androidx.appcompat.widget.c0_2;

import com.ss.contactsfolder.MainActivity;

import java.util.function.Consumer;

import tasks.SimpleTask;

/**
 * Completion listener of the in-app review request. Kind 2: a failed request does nothing; without
 * the review service there is no other outcome.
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
	public final void accept(Object t) {
		switch (kind) {
			case 2:
				if (((SimpleTask) t).exception != null) {
					return;
				}
				break;
		}
	}
}
