/*
 * Marker of a function taking 21 arguments; ClassIndex lists it.
 */
package unnamed;

public interface FunctionArity21 {
}
