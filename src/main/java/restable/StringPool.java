package restable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Resource table string pool chunk (no styles); size is the whole chunk, padded to 4 bytes.
 */
public final class StringPool {
    public final boolean utf8;
    public final String[] strings;
    public final int size;
    private final byte[] data;

    public StringPool(boolean utf8, String[] strings) {
        this.utf8 = utf8;
        this.strings = strings;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int[] offsets = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            offsets[i] = body.size();
            if (utf8) {
                byte[] bytes = strings[i].getBytes(StandardCharsets.UTF_8);
                body.write(strings[i].length());
                body.write(bytes.length);
                body.write(bytes, 0, bytes.length);
                body.write(0);
            } else {
                String s = strings[i];
                body.write(s.length() & 0xff);
                body.write((s.length() >> 8) & 0xff);
                for (int c = 0; c < s.length(); c++) {
                    body.write(s.charAt(c) & 0xff);
                    body.write((s.charAt(c) >> 8) & 0xff);
                }
                body.write(0);
                body.write(0);
            }
        }
        while (body.size() % 4 != 0) body.write(0);
        int stringsStart = 28 + strings.length * 4;
        size = stringsStart + body.size();
        ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 1).putShort((short) 28).putInt(size);
        b.putInt(strings.length).putInt(0).putInt(utf8 ? 0x100 : 0).putInt(stringsStart).putInt(0);
        for (int o : offsets) b.putInt(o);
        b.put(body.toByteArray());
        data = b.array();
    }

    public final void writeTo(ByteArrayOutputStream out) {
        out.write(data, 0, data.length);
    }
}
