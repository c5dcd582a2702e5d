/*
 * Marker of a function taking 16 arguments; ClassIndex lists it.
 */
package unnamed;

public interface FunctionArity16 {
}
