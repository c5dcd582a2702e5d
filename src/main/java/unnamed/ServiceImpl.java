/*
 * Asset-pack storage of the app: assetPackStorageSize is the total size of the files under the
 * "assetpacks" directory in the app's files directory, 0 when there is none.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public final class ServiceImpl {
    public final Context context;

    public ServiceImpl(Context context) {
        this.context = context;
    }

    public long assetPackStorageSize() {
        return sizeOf(new File(this.context.getFilesDir(), "assetpacks"));
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0L;
        }
        long total = 0L;
        for (File child : children) {
            total += sizeOf(child);
        }
        return total;
    }
}
