/*
 * Marker of a function taking 2 arguments; ClassIndex lists it.
 */
package unnamed;

public interface FunctionArity2 {
}
