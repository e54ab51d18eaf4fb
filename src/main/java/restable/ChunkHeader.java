package restable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Resource table chunk header: type, header size and total chunk size, little-endian.
 */
public final class ChunkHeader {
    public final short type;
    public final short headerSize;
    public final int size;

    public ChunkHeader(short type, short headerSize, int size) {
        this.type = type;
        this.headerSize = headerSize;
        this.size = size;
    }

    public final void writeTo(ByteArrayOutputStream out) {
        ByteBuffer b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort(type).putShort(headerSize).putInt(size);
        out.write(b.array(), 0, 8);
    }
}
