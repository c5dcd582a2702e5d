/*
 * Parcelable.Creator whose kind picks the type it builds. Kind 0 reads an int code, then a
 * presence flag, then an Intent only when the flag is non-zero, and produces an IntentResult. Any
 * other kind wraps the parcel in ParcelImpl, and newArray follows the same choice.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;

public final class ParcelCreator implements Parcelable.Creator {
    public final byte kind;

    public ParcelCreator(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel p) {
        switch (this.kind) {
            case 0:
                int resultCode = p.readInt();
                Intent intent = p.readInt() != 0 ? Intent.CREATOR.createFromParcel(p) : null;
                return new IntentResult(intent, resultCode);
            default:
                return new ParcelImpl(p);
        }
    }

    @Override
    public final Object[] newArray(int i) {
        switch (this.kind) {
            case 0:
                return new IntentResult[i];
            default:
                return new ParcelImpl[i];
        }
    }
}
