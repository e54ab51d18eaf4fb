package com.ss.preferencex;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * Multi-choice list stored as a JSON array string of the checked entries.
 */
public class MultiSelectListPreference extends Preference {

    public MultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These overrides only widen protected methods to public, so other classes can store the value
     * and refresh the row.
     */
    @Override
    public boolean persistString(String value) {
        return super.persistString(value);
    }

    @Override
    public void notifyChanged() {
        super.notifyChanged();
    }
}
