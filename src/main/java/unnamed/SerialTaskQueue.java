/*
 * Holds a lock, an empty queue list and a running flag; the constructor throws
 * NullPointerException on a null executor via getClass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class SerialTaskQueue {
    public final Object lock;
    public final ArrayList queue;
    public boolean running;

    public SerialTaskQueue(Executor executor, ResultSupplier supplier) {
        executor.getClass();
        this.lock = new Object();
        this.queue = new ArrayList();
    }
}
