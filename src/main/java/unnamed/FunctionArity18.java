/*
 * Marker of a function taking 18 arguments; ClassIndex lists it.
 */
package unnamed;

public interface FunctionArity18 {
}
