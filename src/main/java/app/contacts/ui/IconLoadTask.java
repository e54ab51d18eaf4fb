/*
 * Builds a shortcut icon for a folder in two steps. execute composes the folder's preview items on
 * the folder's color. If the bitmap cannot be allocated, it falls back to the app's launcher icon.
 * run then passes the resulting icon to the callback, so execute must come before run.
 */
package app.contacts.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

import com.ss.contactsfolder.MainActivity;
import com.ss.contactsfolder.R;

import java.util.ArrayList;
import java.util.function.Consumer;

import ui.dialog.QueuedTask;
import ui.dialog.SettingsUtils;

public final class IconLoadTask extends QueuedTask {

    public final MainActivity activity;
    public final FolderItem folder;
    public final Consumer callback;

    public Icon icon;

    public IconLoadTask(MainActivity activity, FolderItem folder, Consumer callback) {
        super();

        this.activity = activity;
        this.folder = folder;
        this.callback = callback;
    }

    @Override
    public final void execute() {
        ShortcutCache appState = activity.appState;
        ArrayList<LauncherItem> items = folder.getPreviewItems(activity);
        int color = folder.getColor();

        Context context = appState.context;
        Bitmap bitmap = IconComposer.composeIcon(context, items,
                SettingsUtils.getIconSize(context) * 2, color);
        this.icon = bitmap != null
                ? Icon.createWithAdaptiveBitmap(bitmap)
                : Icon.createWithResource(context, R.mipmap.ic_launcher);
    }

    @Override
    public final void run() {
        callback.accept(icon);
    }
}
