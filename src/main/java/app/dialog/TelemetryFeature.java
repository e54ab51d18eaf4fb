/*
 * A value object pairing a feature name with a version. Equality, hashing and toString all use the
 * name plus the version resolved by getVersion. It is written to a Parcel as a header-framed
 * object with three numbered fields.
 */
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.widget.c0_2;

import creators.SafeParcelCreator;

import java.util.Arrays;

import parcel.ParcelableBase;

import util.AttributeReader;

public final class TelemetryFeature extends ParcelableBase {
	public static final Parcelable.Creator<TelemetryFeature> CREATOR = new SafeParcelCreator(2);
	public final String name;
	public final long version;
	public final int fallbackVersion;

	/**
	 * The default instance has a long version of 1, so fallbackVersion -1 is never consulted.
	 */
	public TelemetryFeature() {
		this.name = "CLIENT_TELEMETRY";
		this.version = 1L;
		this.fallbackVersion = -1;
	}

	public TelemetryFeature(String name, int fallbackVersion, long version) {
		this.name = name;
		this.fallbackVersion = fallbackVersion;
		this.version = version;
	}

	// A version of -1 means the int version is used instead.
	public final long getVersion() {
		long version = this.version;
		// For example, a version of -1 with a fallbackVersion of 4 resolves to 4.
		if (version == -1L) return this.fallbackVersion;

		return version;
	}

	@Override
	public final boolean equals(Object obj) {
		if (!(obj instanceof TelemetryFeature)) {
			return false;
		}
		TelemetryFeature other = (TelemetryFeature)obj;
		String name = this.name;
		// Names match when both are null or both are equal. Versions are compared after
		// resolution, so version -1 with fallback 3 equals an explicit 3 when the names match.
		if (((name == null || !name.equals(other.name)) && (name != null || other.name != null)) || this.getVersion() != other.getVersion()) return false;

		return true;
	}

	@Override
	public final int hashCode() {
		Object[] values = new Object[2];
		// The resolved version is boxed as a Long, which keeps the hash consistent with equals.
		Long version = getVersion();
		values[0] = this.name;
		values[1] = version;
		return Arrays.hashCode(values);
	}

	@Override
	public final String toString() {
		c0_2 helper = new c0_2(this);
		helper.b(this.name, "name");
		helper.b(this.getVersion(), "version");
		return helper.toString();
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		// The start offset returned here must be handed to finishObjectHeader once all fields are
		// written.
		int start = AttributeReader.beginObjectHeader(parcel, 20293);
		AttributeReader.writeString(parcel, 1, this.name);
		AttributeReader.writeInt(parcel, 2, this.fallbackVersion);
		long version = this.getVersion();
		// Field 3 is written by hand as a raw header int followed by the resolved version, not the
		// raw version field.
		parcel.writeInt(524291);
		parcel.writeLong(version);
		AttributeReader.finishObjectHeader(parcel, start);
	}
}
