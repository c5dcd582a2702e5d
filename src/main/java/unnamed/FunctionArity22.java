/*
 * Marker of a function taking 22 arguments; ClassIndex lists it.
 */
package unnamed;

public interface FunctionArity22 {
}
