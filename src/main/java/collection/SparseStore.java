package collection;

/**
 * A SparseArray-like store of int keys and values, empty when made.
 */
public final class SparseStore {
    /**
     * Zero-length arrays rather than null, so an empty store needs no null checks.
     */
    public int[] keys = new int[0];
    public Object[] values = new Object[0];
    public int size;
}
