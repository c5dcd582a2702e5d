/*
 * Marker of a function taking 3 arguments; ClassIndex lists it.
 */
package unnamed;

public interface FunctionArity3 {
}
