/*
 * Reads an object header and its size, then loops over id-tagged fields until the object's end,
 * keeping fields 1 to 3 and skipping any others by their size.
 */
package creators;

import android.os.Parcel;
import android.os.Parcelable;

import app.dialog.TelemetryFeature;

/**
 * Reads SafeParcel objects; kind 2 makes TelemetryFeature (1 name, 2 fallback version, 3 version).
 */
public final class SafeParcelCreator implements Parcelable.Creator {
    public final int kind;

    public SafeParcelCreator(int kind) {
        this.kind = kind;
    }

    static int size(Parcel p, int header) {
        // The upper 16 bits hold the size unless they are all ones, in which case the size is in
        // the next int; for example, header 0x00080003 is field 3 with 8 bytes, while 0xFFFF0001
        // reads the size from the next int.
        return (header & 0xFFFF0000) != 0xFFFF0000 ? header >>> 16 : p.readInt();
    }

    @Override
    public Object createFromParcel(Parcel p) {
        int end = size(p, p.readInt());
        // end becomes an absolute position: the object's size counted from just after its header.
        end += p.dataPosition();
        String name = null;
        int fallbackVersion = 0;
        // These defaults are kept for any field that is absent.
        long version = -1;
        while (p.dataPosition() < end) {
            int header = p.readInt();
            int fieldSize = size(p, header);
            int start = p.dataPosition();
            switch (header & 0xFFFF) {
                case 1:
                    name = p.readString();
                    break;
                case 2:
                    fallbackVersion = p.readInt();
                    break;
                case 3:
                    version = p.readLong();
                    break;
            }
            // Jumping by the field size skips unknown ids and any bytes left unread.
            p.setDataPosition(start + fieldSize);
        }
        // This leaves the parcel positioned just after the object, even if the last field ended
        // elsewhere.
        p.setDataPosition(end);
        return new TelemetryFeature(name, fallbackVersion, version);
    }

    @Override
    public Object[] newArray(int n) {
        return new TelemetryFeature[n];
    }
}
