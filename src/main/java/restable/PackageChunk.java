package restable;

import java.util.List;

import androidx.appcompat.widget.f0_2;
import billing.BinaryBlock;

/**
 * Package chunk of a resource table: one type ("color") whose entries are the given ResourceEntry
 * list, sorted by entry id.
 */
public final class PackageChunk {
    public final ChunkHeader header;
    public final PackageInfo info;
    public final StringPool typeStrings;
    public final StringPool keyStrings;
    public final BinaryBlock typeSpec;

    public PackageChunk(PackageInfo info, List entries) {
        this.info = info;
        this.typeStrings = new StringPool(false, new String[]{"color"});
        String[] keys = new String[entries.size()];
        for (int i = 0; i < keys.length; i++) keys[i] = ((ResourceEntry) entries.get(i)).name;
        this.keyStrings = new StringPool(true, keys);
        this.typeSpec = new BinaryBlock(entries);
        this.header = new ChunkHeader((short) 512, (short) 288, getSize());
    }

    public final int getSize() {
        return 288 + typeStrings.size + keyStrings.size + ((ChunkHeader) typeSpec.worker).size
                + ((ChunkHeader) ((f0_2) typeSpec.entries).b).size;
    }
}
