/*
 * Runs each submitted task later on the main thread by posting it to a main-looper handler.
 */
package unnamed;

import android.os.Looper;

import java.util.concurrent.Executor;

public final class DefaultExecutor implements Executor {
    public final LooperHandler handler = new LooperHandler(Looper.getMainLooper());

    @Override
    public final void execute(Runnable r) {
        this.handler.post(r);
    }
}
