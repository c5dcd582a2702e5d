/*
 * Wraps a Factory so that its create result is produced once and then reused. The volatile instance
 * field allows a lock-free read once a value exists, while the first calls synchronize and check
 * again.
 */
package unnamed;

public final class DoubleCheckProvider implements Factory {
    public static final Object UNINITIALIZED = new Object();
    public volatile Factory delegate;
    public volatile Object instance;

    /**
     * Wrapping an already wrapped factory returns it unchanged, so layers never stack.
     */
    public static Factory wrap(Factory factory) {
        if (factory instanceof DoubleCheckProvider) {
            return factory;
        }
        DoubleCheckProvider doubleCheckProvider = new DoubleCheckProvider();
        doubleCheckProvider.instance = UNINITIALIZED;
        doubleCheckProvider.delegate = factory;
        return doubleCheckProvider;
    }

    @Override // unnamed.Factory
    public final Object create() {
        Object result;
        Object current = this.instance;
        if (current == UNINITIALIZED) {
            synchronized (this) {
                result = this.instance;
                if (result == UNINITIALIZED) {
                    // The delegate may call back into this provider. If that inner call stored a
                    // different value, the mismatch is reported as a circular dependency.
                    result = this.delegate.create();
                    Object stored = this.instance;
                    if (stored != UNINITIALIZED && stored != result) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + stored + " & " + result + ". This is likely due to a circular dependency.");
                    }
                    this.instance = result;
                    // Dropping the delegate after storing the result lets it be collected; later
                    // calls never reach it.
                    this.delegate = null;
                }
            }
            return result;
        }
        return current;
    }
}
