package unnamed;

import java.io.Serializable;

/** Reports one result of a profile install step to the loader's callbacks. */
public final class AssetLoadTask implements Runnable {
    public final AssetFileLoader loader;
    public final int code;
    public final Serializable data;

    public AssetLoadTask(AssetFileLoader loader, int code, Serializable data) {
        this.loader = loader;
        this.code = code;
        this.data = data;
    }

    @Override
    public final void run() {
        this.loader.callbacks.reply(this.code, this.data);
    }
}
