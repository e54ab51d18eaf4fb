/*
 * Dialog builder that places a custom layout, with its own title view and content frame, inside
 * the dialog in place of the platform title. Titles go to the layout's title view, which is hidden
 * for a null title or a zero resource id. Extra views are added to the content frame. create gives
 * the window a popup background and no system title.
 */
package ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.contactsfolder.R;

import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;

import app.DialogBuilder;

public class MaterialAlertBuilder extends DialogBuilder {
    public final TextView titleView;
    public final FrameLayout contentFrame;
    public TextView messageView;

    public MaterialAlertBuilder(Context context) {
        super(context);
        // Passes null to the superclass so its own title stays empty; titles shown by this builder
        // go through setTitle instead.
        super.setTitleText(null);

        View view = View.inflate(context, R.layout.l_kit_layout_alert_dialog, null);
        // Calls the superclass's setView directly, bypassing this class's own override.
        super.setView(view);

        titleView = (TextView) view.findViewById(R.id.textTitle);
        contentFrame = (FrameLayout) view.findViewById(R.id.frameContent);

        // messageView is null when the layout has no view with the platform message id; addContent
        // looks it up again.
        messageView = (TextView) view.findViewById(android.R.id.message);
    }

    @Override
    public final AlertDialog create() {
        AlertDialog dialog = super.create();
        // The builder's context must be a ContextThemeWrapper, and the background drawable is
        // loaded from its base context.
        Context context = ((ContextThemeWrapper) this.context).getBaseContext();
        Drawable background = AppCompatResources.getDrawable(context, R.drawable.l_kit_bg_popup_menu);
        dialog.getWindow().setBackgroundDrawable(background);
        // Removes the window title so only the layout's title view shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public final DialogBuilder setTitleText(CharSequence title) {
        setTitle(title);
        return this;
    }

    @Override
    public final DialogBuilder setView(View view) {
        throw null;
    }

    public final void setTitleRes(int titleId) {
        if (titleId == 0) {
            // A zero resource id hides the title rather than showing empty text.
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(titleId);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public final void setTitle(CharSequence charSequence) {
        if (charSequence == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(charSequence);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public final void addContent(View view) {
        this.contentFrame.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The search covers only the content frame, so messageView becomes null when no added view
        // carries the message id.
        messageView = this.contentFrame.findViewById(android.R.id.message);
    }
}
