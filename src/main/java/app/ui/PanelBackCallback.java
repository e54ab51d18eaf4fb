package app.ui;

import androidx.activity.OnBackPressedCallback;

import com.ss.contactsfolder.MainActivity;

/**
 * Kind 1 is MainActivity's back (system back and the back button).
 */
public final class PanelBackCallback extends OnBackPressedCallback {
    public final Object owner;
    public final int kind;

    public PanelBackCallback(Object owner, boolean enabled, int kind) {
        super(enabled);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void handleOnBackPressed() {
        MainActivity a = (MainActivity) owner;
        // Order sets priority: selection mode first, then the search box, then one folder up. Only
        // at the root does back hide the panel.
        if (a.isSelectionMode()) {
            a.exitSelectionMode();
        } else if (a.searchBox.shown) {
            a.searchBox.hide();
        } else if (!a.folder.isNamed(a)) {
            // Not at the root: go up to the parent folder.
            a.setFolder(a.folder.getOrCreateParent(a));
        } else {
            a.hideWithReveal(false);
        }
    }
}
