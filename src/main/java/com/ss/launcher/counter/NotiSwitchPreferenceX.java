package com.ss.launcher.counter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreferenceCompat;

/**
 * Switch preference whose settings action opens the notification-listener settings.
 */
public class NotiSwitchPreferenceX extends SwitchPreferenceCompat {

    /**
     * The two-argument constructor lets the preference be inflated from XML.
     */
    public NotiSwitchPreferenceX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
