package preference;

import android.content.Context;

/**
 * Name of the default preferences file, the one the settings screen writes.
 */
public final class PreferenceNames {

    public static String defaultName(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
