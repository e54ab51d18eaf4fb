/*
 * Sort key: maps a LauncherItem to its sortOrder; any other object throws ClassCastException.
 */
package app.contacts.ui;

import java.util.function.ToIntFunction;

public final class ItemIndexFunction implements ToIntFunction
{
    public final int applyAsInt(final Object o) {
        return ((LauncherItem)o).sortOrder;
    }
}
