/*
 * Wraps a MainActivity so search callbacks can reach it through the SearchListener type.
 */
package app.contacts.ui;

import com.ss.contactsfolder.MainActivity;

public final class ActivityHolder implements SearchListener {

    public final MainActivity activity;

    public ActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
