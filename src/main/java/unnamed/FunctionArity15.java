/*
 * Marker of a function taking 15 arguments; ClassIndex lists it.
 */
package unnamed;

public interface FunctionArity15 {
}
