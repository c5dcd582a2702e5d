/*
 * Marker of a function taking 4 arguments; ClassIndex lists it.
 */
package unnamed;

public interface FunctionArity4 {
}
