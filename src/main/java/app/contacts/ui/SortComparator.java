/*
 * Orders items by mode. Mode 0 orders LauncherItems with a Context as target, and any other mode
 * orders ContactData using the picker fragment held by a LoadTask target.
 */
package app.contacts.ui;

import android.content.Context;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int mode;
    public final Object target;

    public SortComparator(int modeIn, Object targetIn) {
        mode = modeIn;
        target = targetIn;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        Object obj = target;

        switch (mode) {
            case 0:
                // special items first, then by label
                Context context = (Context) obj;
                LauncherItem item1 = (LauncherItem) o1;
                LauncherItem item2 = (LauncherItem) o2;
                // If both items are special, or neither is, the order falls through to their
                // labels.
                if (IconComposer.isSpecialItem(item1) && !IconComposer.isSpecialItem(item2)) {
                    return -1;
                }
                if (!IconComposer.isSpecialItem(item1) && IconComposer.isSpecialItem(item2)) {
                    return 1;
                }

                String label1 = item1.getDisplayName(context);
                String label2 = item2.getDisplayName(context);

                // Labels are compared ignoring case, so "apple" sorts before "Banana".
                return label1.compareToIgnoreCase(label2);
            default:
                // selected contacts first, then by name
                LoadTask loadTask = (LoadTask) obj;
                ContactData d1 = (ContactData) o1;
                ContactData d2 = (ContactData) o2;
                PickContactsDialogFragment owner = (PickContactsDialogFragment) loadTask.owner;
                boolean selected1 = owner.selectedKeys.contains(d1.lookupKey);
                boolean selected2 = owner.selectedKeys.contains(d2.lookupKey);
                // A selected "zoe" sorts before an unselected "Adam"; two contacts that are both
                // selected or both unselected fall back to their names.
                if (selected1 != selected2) return (selected1 ? -1 : 1);
                // A missing name sorts as empty.
                String name1 = d1.name != null ? d1.name : "";
                String name2 = d2.name != null ? d2.name : "";
                return name1.compareToIgnoreCase(name2);
        }
    }
}
