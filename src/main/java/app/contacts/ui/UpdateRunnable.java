/*
 * Callbacks for the picker fragment. Kind 0 passes a kind 3 runnable to setOnLoaded, and only when
 * the adapter exists. Every other kind notifies the adapter, which must be non-null at that point.
 */
package app.contacts.ui;

public final class UpdateRunnable implements Runnable {
    public final int kind;
    public final PickContactsDialogFragment owner;

    public UpdateRunnable(PickContactsDialogFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                if (owner.adapter != null) {
                    owner.setOnLoaded(new UpdateRunnable(owner, 3));
                }
                return;
            case 1:
                owner.adapter.notifyDataSetChanged();
                return;
            case 2:
                owner.adapter.notifyDataSetChanged();
                return;
            case 3:
                owner.adapter.notifyDataSetChanged();
                return;
            default:
                owner.adapter.notifyDataSetChanged();
        }
    }
}
