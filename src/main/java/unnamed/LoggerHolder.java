/*
 * Holds one mutable AppContainer reference named logger.
 */
package unnamed;

public final class LoggerHolder {
    public AppContainer logger;
}
