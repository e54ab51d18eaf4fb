/*
 * File filter that accepts only directories, for example with File.listFiles.
 */
package app.contacts.ui;

import java.io.File;
import java.io.FileFilter;

public final class DirectoryFilter implements FileFilter {
    public final boolean accept(final File file) {
        return file.isDirectory();
    }
}
