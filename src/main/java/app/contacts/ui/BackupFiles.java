package app.contacts.ui;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * The top-level entries of filesDir that a backup holds and a restore copies back.
 */
public final class BackupFiles {

    public static final FileFilter filter = new FileFilter() {
        @Override
        public boolean accept(File f) {
            // Matches top-level names only, so a file and a directory with a listed name both
            // pass.
            return Arrays.asList(StorageUtils.DIR_NAMES).contains(f.getName());
        }
    };
}
