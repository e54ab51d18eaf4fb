package app.contacts.ui;

import android.view.View;

/**
 * Kind 4: the picker's "not in a folder" toggle; flips the check and reloads the list.
 */
public final class NotInFolderClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public NotInFolderClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 4: {
                PickContactsDialogFragment f = (PickContactsDialogFragment) target;
                f.notInFolderCheck.toggle();
                // The check is toggled first so the reload reads its new state.
                f.setOnLoaded(new UpdateRunnable(f, 2));
                break;
            }
            default:
        }
    }
}
