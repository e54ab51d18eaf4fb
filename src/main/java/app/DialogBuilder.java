package app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Thin wrapper over AlertDialog.Builder; MaterialAlertBuilder overrides the title, view and create steps.
 */
public class DialogBuilder {
    public final AlertDialog.Builder b;
    public final Context context;

    public DialogBuilder(Context ctx) {
        b = new AlertDialog.Builder(ctx);
        context = b.getContext();
    }

    public DialogBuilder setTitleText(CharSequence title) {
        b.setTitle(title);
        return this;
    }

    public DialogBuilder setTitle(int id) {
        return setTitleText(context.getText(id));
    }

    public DialogBuilder setView(View view) {
        b.setView(view);
        return this;
    }

    public DialogBuilder setPositiveButton(int id, DialogInterface.OnClickListener listener) {
        b.setPositiveButton(id, listener);
        return this;
    }

    public DialogBuilder setNegativeButton(int id) {
        b.setNegativeButton(id, null);
        return this;
    }

    public AlertDialog create() {
        return b.create();
    }

    public AlertDialog show() {
        AlertDialog d = create();
        d.show();
        return d;
    }
}
