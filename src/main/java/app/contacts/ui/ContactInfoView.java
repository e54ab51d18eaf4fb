/*
 * Provides a list row for a contact, inflated from item_contact_info, with an icon, a title, a
 * subtitle and a checkbox. The whole row is Checkable: isChecked, setChecked and toggle forward to
 * that checkbox, so a list view's choice mode can drive the row. Outside compact mode the icon
 * also gets a shadow background.
 */
package app.contacts.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.ss.contactsfolder.R;

import util.AttributeReader;
import ui.dialog.ShadowDrawable;

public final class ContactInfoView extends FrameLayout implements Checkable {

    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;
    public final MaterialCheckBox checkBox;

    public final StringBuffer buffer = new StringBuffer();

    public ContactInfoView(@NonNull Context context) {
        super(context);

        inflate(context, R.layout.item_contact_info, this);
        icon = findViewById(R.id.icon);
        title = findViewById(R.id.text1);
        subtitle = findViewById(R.id.text2);
        checkBox = findViewById(R.id.checkbox);

        // Compact layouts keep the icon without a shadow background.
        if (AttributeReader.isCompact(context)) {
            return;
        }

        // Half the elevation, rounded down by integer division, is passed as ShadowDrawable's
        // third argument, so an elevation of 5 px gives 2.
        int elevation = (int) AttributeReader.dpToPx(getContext(), 2);
        Drawable shadow = new ShadowDrawable(0x50000000,  elevation, elevation / 2);
        icon.setBackground(shadow);
    }

    @Override
    public final boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public final void toggle() {
        checkBox.toggle();
    }
}
