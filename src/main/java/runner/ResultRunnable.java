package runner;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ss.contactsfolder.BackupWriter;
import com.ss.contactsfolder.R;
import com.ss.contactsfolder.ZipExtractor;

/**
 * Reports the end of a backup (kind 1) or restore (kind 0) on the UI thread.
 */
public final class ResultRunnable implements Runnable {
    public final Object owner;
    public final boolean success;
    public final int kind;

    public ResultRunnable(Object owner, boolean success, int kind) {
        this.owner = owner;
        this.success = success;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                FragmentActivity activity = ((BackupWriter) owner).settingsFragment.getActivity();
                if (!success && activity != null) {
                    Toast.makeText(activity, R.string.backup_failed, Toast.LENGTH_LONG).show();
                }
                break;
            }
            default: {
                FragmentActivity activity = ((ZipExtractor) owner).settingsFragment.getActivity();
                if (activity == null) break;
                if (!success) {
                    Toast.makeText(activity, R.string.restore_failed, Toast.LENGTH_LONG).show();
                } else {
                    // preference views do not re-read restored values
                    activity.recreate();
                }
                break;
            }
        }
    }
}
