/*
 * Marker of a function taking 9 arguments; ClassIndex lists it.
 */
package unnamed;

public interface FunctionArity9 {
}
