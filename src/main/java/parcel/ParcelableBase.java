package parcel;

import android.os.Parcelable;

/**
 * Base of the app's SafeParcel classes.
 */
public abstract class ParcelableBase implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
