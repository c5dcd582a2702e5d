/*
 * Stand-in for androidx.versionedparcelable.ParcelImpl (versionedparcelable 1.1.1), whose
 * Parcel constructor is not public. ParcelCreator only creates it and arrays of it.
 */
package androidx.versionedparcelable;

import android.os.Parcel;

public class ParcelImpl {
    public ParcelImpl(Parcel parcel) {
    }
}
