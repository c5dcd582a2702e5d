/*
 * A provider in the update wiring: create returns the object it stands for. DoubleCheckProvider
 * wraps one so that the object is built only once.
 */
package unnamed;

public interface Factory {
    Object create();
}
