package ui.dialog;

import android.content.Context;
import android.view.View;

import com.ss.contactsfolder.R;

import app.DialogContextWrapper;

public final class ProgressDialogBuilder extends MaterialAlertBuilder {

    public ProgressDialogBuilder(Context context) {
        super(context);

        // initialize the content view
        {
            // Clears the frame's default content so only the progress layout remains.
            contentFrame.removeAllViews();
            addContent(View.inflate(((DialogContextWrapper) this.context).baseContext, R.layout.l_kit_dlg_progress, null));
        }
    }
}
