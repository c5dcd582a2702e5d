/*
 * Marker of a function taking 11 arguments; ClassIndex lists it.
 */
package unnamed;

public interface FunctionArity11 {
}
