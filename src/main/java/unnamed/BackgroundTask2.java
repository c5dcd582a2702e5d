/*
 * Does work for a context by kind. Kind 0 hands a kind 1 copy of itself to a new background
 * executor, and kind 1 calls UiStrings.installBaselineProfile with a DirectExecutor.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BackgroundTask2 implements Runnable {
    public final byte kind;
    public final Context context;

    public BackgroundTask2(Context context, byte b) {
        this.kind = b;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // Zero core threads, at most one thread and no keep-alive, so the single worker
                // ends once the queue is empty.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new BackgroundTask2(this.context, (byte) 1));
                return;
            default:
                UiStrings.installBaselineProfile(this.context, new DirectExecutor(), UiStrings.defaultCodec, false);
                return;
        }
    }
}
