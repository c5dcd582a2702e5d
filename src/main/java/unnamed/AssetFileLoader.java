/*
 * Holds what one background asset load needs: an executor, a listener, the asset name, a target
 * file, and a key array chosen by SDK level at construction. openAssetStream opens an asset
 * through its file descriptor and tells the listener when the asset is compressed. enqueue wraps
 * work in a DispatchTask on the executor.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetFileLoader {
    public final Executor executor;
    public final byte[] key;
    public final AssetLoadListener listener;
    public final String assetName;
    public final File file;
    public byte[] buffer;
    public AssetEntry[] entries;
    public boolean loaded = false;

    public AssetFileLoader(AssetManager assetManager, Executor executor, AssetLoadListener assetLoadListener, String assetPath, File fontCacheFile) {
        byte[] profileMagic;

        this.executor = executor;
        listener = assetLoadListener;
        this.assetName = assetPath;
        this.file = fontCacheFile;

        // API 31 and above uses one array and APIs 24 to 30 pick one by level; on any lower level
        // key stays null.
        if (Build.VERSION.SDK_INT >= 31) { // android 12+
            profileMagic = UiStrings.profileMagicPrimary;
        } else {
            switch (Build.VERSION.SDK_INT) {
                case 24: // api 24
                case 25: // api 25
                    profileMagic = UiStrings.profileMagicV1;
                    break;
                case 26: // api 26
                    profileMagic = UiStrings.profileMagicLegacy;
                    break;
                case 27: // api 27
                    profileMagic = UiStrings.profileMagicDex;
                    break;
                case 28: // api 28
                case 29: // api 29
                case 30: // api 30
                    profileMagic = UiStrings.profileMagicMeta;
                    break;
                default:
                    profileMagic = null;
            }
        }

        key = profileMagic;
    }

    public final FileInputStream openAssetStream(AssetManager manager, String name) throws IOException {
        try {
            // openFd works only for uncompressed assets. A FileNotFoundException whose message
            // mentions "compressed" notifies the listener, and every FileNotFoundException returns
            // null, while other IOExceptions propagate to the caller.
            return manager.openFd(name).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if (message != null && message.contains("compressed")) {
                listener.onCompressedAsset();
            }
            return null;
        }
    }

    public final void enqueue(int i, Serializable serializable) {

        // Both arguments go to DispatchTask unchanged, and nothing runs on the caller's thread.
        this.executor.execute(new DispatchTask(this, i, serializable));
    }
}
