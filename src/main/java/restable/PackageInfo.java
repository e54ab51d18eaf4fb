package restable;

/**
 * Package id and name of one resource table package.
 */
public final class PackageInfo {
    public final int id;
    public final String name;

    public PackageInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
