/*
 * Marker of a function taking 14 arguments; ClassIndex lists it.
 */
package unnamed;

public interface FunctionArity14 {
}
