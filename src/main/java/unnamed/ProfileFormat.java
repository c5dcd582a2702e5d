/*
 * Reading and writing of the baseline profile format used by UiStrings.installBaselineProfile:
 * the magic numbers of the profile and its metadata, and exact reads from a stream. Transcoding
 * between profile versions is not supported: the three transcoder methods throw
 * IllegalStateException, which the installer reports as a parse error.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class ProfileFormat {
    public static final byte[] PROFILE_MAGIC = {'p', 'r', 'o', 0};
    public static final byte[] METADATA_MAGIC = {'p', 'r', 'm', 0};

    /**
     * Reads exactly length bytes; a stream that ends sooner throws IOException.
     */
    public static byte[] readBytes(InputStream stream, int length) throws IOException {
        byte[] result = new byte[length];
        int offset = 0;
        while (offset < length) {
            int read = stream.read(result, offset, length - offset);
            if (read < 0) {
                throw new IOException("Not enough bytes to read: " + length);
            }
            offset += read;
        }
        return result;
    }

    public static AssetEntry[] readProfile(InputStream stream, byte[] version, String apkName) {
        throw new IllegalStateException("unsupported profile");
    }

    public static AssetEntry[] readMetadata(InputStream stream, byte[] metadataVersion, byte[] targetVersion, AssetEntry[] profile) {
        throw new IllegalStateException("unsupported profile");
    }

    public static boolean writeProfile(OutputStream stream, byte[] version, AssetEntry[] entries) {
        throw new IllegalStateException("unsupported profile");
    }
}
