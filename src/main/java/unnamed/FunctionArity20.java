/*
 * Marker of a function taking 20 arguments; ClassIndex lists it.
 */
package unnamed;

public interface FunctionArity20 {
}
