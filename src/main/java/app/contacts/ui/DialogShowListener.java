/*
 * An OnShowListener that holds the dialog and its IconListener. Every onShow call spawns a fresh
 * thread running a TaskDispatcher over both, so a dialog shown twice runs the work twice.
 */
package app.contacts.ui;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.TaskDispatcher;

import icons.IconListener;

/**
 * Starts the dialog's background task on a new thread once the dialog is shown.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final Dialog dialog;
    public final IconListener listener;

    public DialogShowListener(final IconListener listener, final AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        final Thread t = new Thread(new TaskDispatcher(this.listener, 8, this.dialog));
        t.start();
    }
}
