package launcher;

import android.os.Process;
import android.os.UserHandle;

/**
 * Holds the user the app-details screen is opened for.
 */
public final class LauncherHelper {
    public static LauncherHelper instance;

    public final UserHandle user = Process.myUserHandle();
}
