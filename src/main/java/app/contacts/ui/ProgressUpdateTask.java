/*
 * Shows the file currently being zipped (mode 0) or unzipped (other modes) in the message view of
 * the dialog held by progress.target, using the path relative to the root. progress.target must be
 * a MaterialAlertBuilder, or the cast fails.
 */
package app.contacts.ui;

import java.io.File;

import icons.IconListener;
import ui.dialog.MaterialAlertBuilder;

public final class ProgressUpdateTask implements Runnable {

    public final int mode;

    public final IconListener progress;
    public final File file;
    public final int rootPathLength;

    public ProgressUpdateTask(IconListener progress, File file, int rootPathLength, int mode) {
        this.mode = mode;
        this.progress = progress;
        this.file = file;
        this.rootPathLength = rootPathLength;
    }

    @Override
    public final void run() {
       switch (mode) {
           case 0: {
               // The substring cuts off the root prefix. With root /a/b (length 4) and file
               // /a/b/c.txt, the message reads "zipping: /c.txt".
               String displayPath = "zipping: " + file.getAbsolutePath().substring(rootPathLength);
               ((MaterialAlertBuilder) progress.target).messageView.setText(displayPath);
               break;
           }

           default: {
               String displayPath = "unzipping: " + file.getAbsolutePath().substring(rootPathLength);
               ((MaterialAlertBuilder) progress.target).messageView.setText(displayPath);
               break;
           }
       }
    }
}
