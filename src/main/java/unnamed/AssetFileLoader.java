/*
 * Holds what is needed to load one asset: the executor, message handler, asset path and target
 * file, plus key bytes picked from the running SDK level. openAssetStream opens the asset through
 * a file descriptor. dispatch sends numbered work with a payload to the executor as an
 * AssetLoadTask that receives this loader.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetFileLoader {
    public boolean closed;
    public final Executor executor;
    public final MessageHandler callbacks;
    public final String assetPath;
    public final File file;
    public Reader[] readers;
    public byte[] digest;
    public final byte[] keyBytes;

    public AssetFileLoader(final AssetManager assetManager, final Executor executor, final MessageHandler callbacks, final String assetPath, final File file) {
        this.closed = false;
        this.executor = executor;
        this.callbacks = callbacks;
        this.assetPath = assetPath;
        this.file = file;
        // Devices above SDK 34 get null key bytes without the switch being consulted.
        this.keyBytes = Build.VERSION.SDK_INT <= 34 ? getMetadataForAndroidVersion(Build.VERSION.SDK_INT) : null;
    }

    // Bytes chosen per SDK level; levels outside 26..34 have none.
    private static byte[] getMetadataForAndroidVersion(int version) {
        switch (version) {
            case 31:
            case 32:
            case 33:
            case 34:
                return KeyboardUtils.VERSION_015;
            case 30:
                return KeyboardUtils.VERSION_010;
            case 29:
            case 28:
                return KeyboardUtils.VERSION_010;
            case 27:
                return KeyboardUtils.VERSION_009;
            case 26:
                return KeyboardUtils.VERSION_005;
            default:
                return null;
        }
    }


    /**
     * openFd only works for assets stored uncompressed in the package. A FileNotFoundException
     * whose message mentions compression makes the handler flush, and every FileNotFoundException
     * returns null, so callers must null-check. Other IOExceptions propagate.
     */
    public final FileInputStream openAssetStream(final AssetManager assetManager, final String str) throws IOException {
        try {
            final AssetFileDescriptor openFd = assetManager.openFd(str);
            return openFd.createInputStream();
        } catch (final FileNotFoundException ex) {
            final String message = ex.getMessage();
            if (message != null && message.contains("compressed")) {
                this.callbacks.flush();
            }
            return null;
        }
    }


    /**
     * Runs asynchronously on the executor, so the order of dispatched tasks depends on that
     * executor.
     */
    public final void dispatch(final int n, final Serializable serializable) {
        final AssetLoadTask task = new AssetLoadTask(this, n, serializable);
        this.executor.execute(task);
    }

}
