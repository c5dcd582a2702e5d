/*
 * Stores four numeric fields (two ints, then two longs) and saves them to a file or loads them
 * back as one fixed 24-byte binary record. write() deletes the target file and then emits count,
 * offset, version and timestamp in that order through DataOutputStream. read() consumes them in
 * the same order, so the two methods must stay in step field for field. Value equality and hashing
 * both cover all four fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public final class FileRecord {
    public final int count;
    public final int offset;
    public final long version;
    public final long timestamp;

    public FileRecord(int count, int offset, long version, long timestamp) {
        this.count = count;
        this.timestamp = timestamp;
        this.version = version;
        this.offset = offset;
    }

    public static FileRecord read(File file) throws IOException {
        try (DataInputStream dataInputStream = new DataInputStream(new FileInputStream(file))) {
            // Arguments are evaluated left to right, matching the order write() used: int, int,
            // long, long. A file shorter than 24 bytes makes a read throw EOFException, so no
            // partial record is ever built.
            return new FileRecord(dataInputStream.readInt(), dataInputStream.readInt(), dataInputStream.readLong(), dataInputStream.readLong());
        }
    }

    public final void write(File file) throws IOException {
        // The boolean returned by delete() is ignored; a missing file is not an error here.
        file.delete();

        try (DataOutputStream dataOutputStream = new DataOutputStream(new FileOutputStream(file))) {
            dataOutputStream.writeInt(this.count);
            dataOutputStream.writeInt(this.offset);
            dataOutputStream.writeLong(this.version);
            dataOutputStream.writeLong(this.timestamp);
        }
    }

    @Override public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null || !(object instanceof FileRecord)) {
            return false;
        }

        FileRecord other = (FileRecord) object;
        // All four fields must match; hashCode hashes the same four, so equal records always hash
        // alike.
        return this.count == other.count &&
                this.timestamp == other.timestamp &&
                this.version == other.version &&
                this.offset == other.offset;
    }

    @Override public final int hashCode() {
        return Objects.hash(Integer.valueOf(this.offset), Long.valueOf(this.version), Integer.valueOf(this.count), Long.valueOf(this.timestamp));
    }
}
