package app.textlayout;

import android.graphics.Typeface;

import app.textstyle.TypefaceTarget;

/**
 * Hands a typeface to its helper as the primary (mode 0) or secondary one.
 */
public final class TypefaceUpdater implements TypefaceTarget {

    public interface Helper {
        boolean setPrimaryTypeface(Typeface typeface);

        boolean setSecondaryTypeface(Typeface typeface);

        void refresh(boolean force);
    }

    /**
     * Fixed at construction, so one updater always feeds the same slot of its helper.
     */
    public final int mode;
    public final Helper helper;

    public TypefaceUpdater(int mode, Helper helper) {
        this.mode = mode;
        this.helper = helper;
    }
}
