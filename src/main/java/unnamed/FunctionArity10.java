/*
 * Marker of a function taking 10 arguments; ClassIndex lists it.
 */
package unnamed;

public interface FunctionArity10 {
}
