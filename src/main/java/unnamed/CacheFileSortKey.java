/*
 * Maps a File to its last-modified time as a long key, which is 0 for a missing file.
 */
package unnamed;

import java.io.File;
import java.util.function.ToLongFunction;

public final class CacheFileSortKey implements ToLongFunction {
    @Override // java.util.function.ToLongFunction
    public final long applyAsLong(Object file) {
        return ((File) file).lastModified();
    }
}
