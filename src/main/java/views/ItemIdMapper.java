package views;

/**
 * Set on a grid or list to key saved item positions by the item's key instead of the item.
 */
public final class ItemIdMapper {
    /**
     * Fixed at construction; this is the only state the mapper keeps.
     */
    public final int kind;

    public ItemIdMapper(int kind) {
        this.kind = kind;
    }
}
