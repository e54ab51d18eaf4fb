/*
 * Accepts a contact when its lookup key maps to a non-null value in the picker fragment's
 * searchHelper map, which is read while holding that object's lock; LoadTask removes accepted
 * contacts.
 */
package app.contacts.ui;

import java.util.HashMap;
import java.util.function.Predicate;

public final class SelectedPredicate implements Predicate {
    public final LoadTask owner;

    public SelectedPredicate(LoadTask task) {
        owner = task;
    }

    @Override
    public final boolean test(Object o) {
        ContactData d = (ContactData) o;
        androidx.appcompat.widget.f0_2 folderMap = ((PickContactsDialogFragment) owner.owner).searchHelper;
        synchronized (folderMap) {
            return ((HashMap) folderMap.d).get(d.lookupKey) != null;
        }
    }
}
