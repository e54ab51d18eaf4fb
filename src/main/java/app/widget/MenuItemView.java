package app.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ss.contactsfolder.R;

/**
 * A menu row holding l_kit_item_icon_text; kind 1 hides the radio button.
 */
public final class MenuItemView extends LinearLayout {

    public MenuItemView(Context context, int kind) {
        super(context);
        // Inflates into this, so the layout's views become this row's children.
        View.inflate(context, R.layout.l_kit_item_icon_text, this);
        // Any other kind keeps the radio button visible.
        if (kind == 1) {
            findViewById(R.id.radioButton1).setVisibility(View.GONE);
        }
    }
}
