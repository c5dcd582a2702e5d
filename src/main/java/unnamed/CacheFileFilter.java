/*
 * Accepts finished clip files (".mp3") in the listening cache, so trimCache skips part files.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

public final class CacheFileFilter implements FileFilter {
    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        return file.isFile() && file.getName().endsWith(".mp3");
    }
}
