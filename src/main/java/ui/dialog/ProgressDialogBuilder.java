/*
 * Builds an alert dialog whose content frame holds only the progress layout.
 */
package ui.dialog;

import android.content.Context;
import android.view.View;

import com.ss.contactsfolder.R;

import android.view.ContextThemeWrapper;

public final class ProgressDialogBuilder extends MaterialAlertBuilder {

    public ProgressDialogBuilder(Context context) {
        super(context);

        // initialize the content view
        {
            // Clears anything already in the frame first. addContent then points messageView at
            // the progress layout's message view, if it has one.
            contentFrame.removeAllViews();
            addContent(View.inflate(((ContextThemeWrapper) this.context).getBaseContext(), R.layout.l_kit_dlg_progress, null));
        }
    }
}
