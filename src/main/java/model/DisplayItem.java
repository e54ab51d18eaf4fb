package model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Locale;

/**
 * Base of everything shown with an icon and a label: launcher items and cached contacts.
 */
public abstract class DisplayItem {
    public Drawable icon;

    public DisplayItem() {
    }

    public DisplayItem(Drawable icon) {
        this.icon = icon;
    }

    public String getText(Context context) {
        return null;
    }

    public String getLabel(Context context) {
        return getText(context);
    }

    public String getSubtitle(Context context) {
        return null;
    }

    public String getName(Context context) {
        return getLabel(context);
    }

    /**
     * The query is already upper-cased by the caller.
     */
    public boolean matches(Context context, String upperQuery) {
        String label = getLabel(context);
        return label != null && label.toUpperCase(Locale.getDefault()).contains(upperQuery);
    }

    public void reset() {
    }

    public void reset2() {
    }
}
