/*
 * Marker of a function taking 13 arguments; ClassIndex lists it.
 */
package unnamed;

public interface FunctionArity13 {
}
