/*
 * Computes a value on request; SynchronizedLazy calls it once.
 */
package unnamed;

public interface Initializer {
    Object invoke();
}
