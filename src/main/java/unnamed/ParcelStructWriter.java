/*
 * Fields are framed as a length int followed by an id int. writeField back-fills the previous
 * field's length when the next field starts, and skipToField walks the frames by their lengths.
 * beginSubBlock opens a nested view on the same parcel that shares the caches.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

// Length-prefixed field reader/writer over a Parcel
public final class ParcelStructWriter extends StructuredParcel {
    /**
     * Maps a field id to the parcel position of its length slot, so writeField can return there
     * and patch it.
     */
    public final SparseIntArray offsets;
    public final Parcel parcel;
    public final int startPosition;
    public final int endPosition;
    public int position;
    public final String prefix;
    /**
     * Id of the field whose length is still unwritten, or -1 when none is open.
     */
    public int openFieldStart;
    public int currentFieldId;

    public ParcelStructWriter(Parcel parcel) {
        // Covers the parcel from its current position to its data size, with fresh caches and an
        // empty prefix.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new CacheMap(), new CacheMap(), new CacheMap());
    }

    public ParcelStructWriter(Parcel parcel, int startPos, int endPos, String prefix,
                              CacheMap table1, CacheMap table2, CacheMap table3) {
        super(table1, table2, table3);
        this.offsets = new SparseIntArray();
        this.openFieldStart = -1;
        this.currentFieldId = -1;
        this.parcel = parcel;
        this.startPosition = startPos;
        this.endPosition = endPos;
        this.position = startPos;
        this.prefix = prefix;
    }

    @Override
    public final ParcelStructWriter beginSubBlock() {
        Parcel p = this.parcel;
        int dataPos = p.dataPosition();
        int pos = this.position;
        // A reader that has not advanced keeps the outer end bound; once it has advanced, its
        // current position becomes the nested block's end.
        int end = (pos == this.startPosition) ? this.endPosition : pos;
        String newPrefix = this.prefix + "  ";
        return new ParcelStructWriter(p, dataPos, end, newPrefix, primaryCache, this.secondaryCache, this.tertiaryCache);
    }

    @Override
    public final boolean skipToField(int targetId) {
        while (this.position < this.endPosition && this.currentFieldId != targetId) {
            if (String.valueOf(this.currentFieldId).compareTo(String.valueOf(targetId)) > 0) return false;
            int savedPos = this.position;
            Parcel p = this.parcel;
            p.setDataPosition(savedPos);
            int len = p.readInt();
            this.currentFieldId = p.readInt();
            // The stored length counts from the frame start and includes both header ints, so
            // adding it lands on the next frame.
            this.position += len;
        }
        return this.currentFieldId == targetId;
    }

    @Override
    public final void writeField(int fieldId) {
        int prev = this.openFieldStart;
        SparseIntArray offsets = this.offsets;
        Parcel p = this.parcel;
        if (prev >= 0) {
            int fieldStart = offsets.get(prev);
            int end = p.dataPosition();
            p.setDataPosition(fieldStart);
            // Example: a field opened at position 100 whose data ends at 140 gets 40 written at
            // 100, and writing then resumes at 140.
            p.writeInt(end - fieldStart);
            p.setDataPosition(end);
        }
        this.openFieldStart = fieldId;
        offsets.put(fieldId, p.dataPosition());
        // Zero is a placeholder; in this class it is patched only when another writeField call
        // follows.
        p.writeInt(0);
        p.writeInt(fieldId);
    }
}
