package launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts an activity with optional animation options; false when the start fails.
 */
public class ActivityLauncher {
    public static ActivityLauncher instance;

    public boolean launch(Context context, Intent intent, String sharedName, Bundle options) {
        try {
            context.startActivity(intent, options);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
