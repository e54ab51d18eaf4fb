/*
 * Wraps the activity whose window hosts a popup, kept as the popup view's tag.
 */
package app.ui;

import android.app.Activity;

import com.ss.contactsfolder.MainActivity;

public final class ActivityHolder {

	// Instance Fields.
	public final Activity activity;

	public ActivityHolder(MainActivity activity) {
		this.activity = activity;
	}
}
