/*
 * Marker of a function taking 5 arguments; ClassIndex lists it.
 */
package unnamed;

public interface FunctionArity5 {
}
