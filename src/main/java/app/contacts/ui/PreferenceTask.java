package app.contacts.ui;

import android.content.Context;

import com.ss.contactsfolder.MainActivity;

import icons.IconListener;
import ui.dialog.QueuedTask;

/**
 * kind 0 loads a DirectoryFolder icon and reports it to the listener; any other kind only refreshes
 * the members in execute and does nothing in run.
 */
public final class PreferenceTask extends QueuedTask {
    public final int kind;
    public final DirectoryFolder owner;
    public final Context context;

    public PreferenceTask(DirectoryFolder owner, MainActivity context, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                IconListener l = owner.iconListener;
                if (l != null)
                    l.onIconLoaded(owner, ShortcutCache.getInstance(owner.appContext).getCachedDrawable(owner.path), false);
                break;
            default:
        }
    }

    @Override
    public final void execute() {
        switch (kind) {
            case 0:
                // The icon is loaded here in execute; run then reads it back from the shared
                // drawable cache by path.
                owner.getIconDrawable(context, true);
                break;
            default:
                if (owner.needsRefresh(context)) owner.invalidateMembers(context);
        }
    }

}
