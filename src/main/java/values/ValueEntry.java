package values;

/**
 * One entry of a resource type chunk: its key string index and its colour value.
 */
public final class ValueEntry {
    /**
     * Both fields are final, so an entry never changes once built.
     */
    public final int keyIndex;
    public final int value;

    public ValueEntry(int keyIndex, int value) {
        this.keyIndex = keyIndex;
        this.value = value;
    }
}
