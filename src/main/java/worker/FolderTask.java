package worker;

import java.io.File;

import app.contacts.ui.ProgressUpdateTask;
import com.ss.contactsfolder.BackupWriter;
import icons.IconListener;

/**
 * Per-file hook while zipping; kind 6 reports each file to the progress dialog and stops once the
 * backup is cancelled.
 */
public final class FolderTask {
    public final Object owner;
    public final File root;
    public final IconListener progress;
    public final int kind;

    public FolderTask(Object owner, File root, IconListener progress, int kind) {
        this.owner = owner;
        this.root = root;
        this.progress = progress;
        this.kind = kind;
    }

    /**
     * Every kind takes the default branch, so owner must be a BackupWriter. Returning false stops
     * the walk.
     */
    public final boolean onFile(File f) {
        switch (kind) {
            default: {
                BackupWriter writer = (BackupWriter) owner;
                // Checked before posting, so no progress update is queued after a cancel.
                if (writer.cancelled) return false;
                writer.handler.post(new ProgressUpdateTask(progress, f, root.getAbsolutePath().length(), 0));
                return true;
            }
        }
    }
}
