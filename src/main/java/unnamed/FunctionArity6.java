/*
 * Marker of a function taking 6 arguments; ClassIndex lists it.
 */
package unnamed;

public interface FunctionArity6 {
}
