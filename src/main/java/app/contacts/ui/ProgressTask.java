package app.contacts.ui;

import icons.IconListener;

/**
 * A task run under the progress dialog: work on a worker thread, then finish; cancel from the dialog.
 */
public interface ProgressTask {

    /**
     * TaskDispatcher calls onFinished right after this returns, on the same thread, then dismisses
     * the dialog.
     */
    void runInBackground(IconListener progress);

    void onFinished();

    void cancel();
}
