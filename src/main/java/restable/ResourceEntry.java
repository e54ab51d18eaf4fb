package restable;

/**
 * One colour entry of a resource table package: entry id, key name and ARGB value.
 */
public final class ResourceEntry {
    public final short entryId;
    public final String name;
    public final int value;

    public ResourceEntry(short entryId, String name, int value) {
        this.entryId = entryId;
        this.name = name;
        this.value = value;
    }
}
