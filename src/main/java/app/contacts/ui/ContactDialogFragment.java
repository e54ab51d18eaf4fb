/*
 * Builds a progress dialog from the title and message resource ids in the fragment arguments, then
 * starts its work through DialogShowListener when the dialog appears. Cancelling the dialog
 * cancels AttributeReader.activeTask. Any dismissal restores the orientation saved under
 * "orientation" and clears that task. When the fragment is recreated from saved state, the dialog
 * is dismissed at once instead of starting the work a second time.
 */
package app.contacts.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import icons.IconListener;

import ui.dialog.MaterialAlertBuilder;
import ui.dialog.ProgressDialogBuilder;

import util.AttributeReader;

/**
 * Android BasicDialog fragment wrapper to handle dismissal and rotation events.
 */
public class ContactDialogFragment extends androidx.fragment.app.DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        Context context = getContext();

        MaterialAlertBuilder materialAlertBuilder = new ProgressDialogBuilder(context);

        // Bundle.getInt returns 0 for a missing key, so an absent or zero id leaves the title
        // unset; the message below follows the same rule.
        if(arguments.getInt("title") > 0) {
            materialAlertBuilder.setTitleRes(arguments.getInt("title"));
        }
        if(arguments.getInt("message") > 0) {
            String message = getActivity().getString(arguments.getInt("message"));
            materialAlertBuilder.messageView.setText(message);
        }

        IconListener iconListener = new IconListener(materialAlertBuilder);
        final AlertDialog dialog = materialAlertBuilder.create();

        // A non-null state means the fragment was recreated, for example after rotation. The
        // dialog is dismissed and no show listener is attached, so the task is not started twice.
        if(savedInstanceState != null) {
            dismiss();
        }
        else {
            DialogInterface.OnShowListener onShowListener = new DialogShowListener(iconListener, dialog);

            dialog.setOnShowListener(onShowListener);
        }
        return dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        AttributeReader.activeTask.cancel();
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if(getActivity() != null) {
            getActivity().setRequestedOrientation(getArguments().getInt("orientation"));
        }

        AttributeReader.activeTask = null;
    }

}
