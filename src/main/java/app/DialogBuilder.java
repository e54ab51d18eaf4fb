/*
 * Wraps an AlertDialog.Builder so calls chain on this type. Each setter passes its value to the
 * builder and returns this, and show builds through create, so a subclass that overrides create
 * also changes what show displays.
 */
package app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Thin wrapper over AlertDialog.Builder; MaterialAlertBuilder overrides the title, view and create steps.
 */
public class DialogBuilder {
    public final AlertDialog.Builder builder;
    public final Context context;

    public DialogBuilder(Context ctx) {
        builder = new AlertDialog.Builder(ctx);
        // Taken from the builder rather than ctx, because the builder may apply a dialog theme;
        // setTitle resolves string ids through it.
        context = builder.getContext();
    }

    public DialogBuilder setTitleText(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public DialogBuilder setTitle(int id) {
        // Goes through setTitleText, so an override of that method also covers titles given as
        // resource ids.
        return setTitleText(context.getText(id));
    }

    public DialogBuilder setView(View view) {
        builder.setView(view);
        return this;
    }

    public DialogBuilder setPositiveButton(int id, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(id, listener);
        return this;
    }

    public DialogBuilder setNegativeButton(int id) {
        // A null listener means the button only closes the dialog.
        builder.setNegativeButton(id, null);
        return this;
    }

    public AlertDialog create() {
        return builder.create();
    }

    public AlertDialog show() {
        AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
