/*
 * A DialogFragment that returns a preset Dialog when one is assigned. Otherwise it builds an empty
 * AlertDialog once and reuses it, and it forwards cancel events to an optional listener.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Objects;

public final class CancelableDialogFragment extends DialogFragment {
   public Dialog dialog;
   public AlertDialog alertDialog;
   public DialogInterface.OnCancelListener cancelListener;

   @Override
   public final void onCancel(DialogInterface dialogInterface) {
      DialogInterface.OnCancelListener cancelListener = this.cancelListener;
      // A cancel is ignored when no listener is set.
      if (cancelListener != null) cancelListener.onCancel(dialogInterface);
   }

   @Override
   public final Dialog onCreateDialog(Bundle bundle) {
      Dialog dialog = this.dialog;
      if (dialog != null) return dialog;
      // Only the fallback path turns off setShowsDialog; a preset dialog is returned before this
      // call. requireNonNull throws if the fragment has no activity when the AlertDialog is first
      // built.
      this.setShowsDialog(false);
      if (this.alertDialog == null) {
         Activity activity = this.getActivity();
         Objects.requireNonNull(activity);
         this.alertDialog = new AlertDialog.Builder(activity).create();
      }

      dialog = this.alertDialog;
      return dialog;
   }

   @Override
   public final void show(FragmentManager fragmentManager, String name) {
      super.show(fragmentManager, name);
   }
}
