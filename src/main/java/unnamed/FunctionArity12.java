/*
 * Marker of a function taking 12 arguments; ClassIndex lists it.
 */
package unnamed;

public interface FunctionArity12 {
}
