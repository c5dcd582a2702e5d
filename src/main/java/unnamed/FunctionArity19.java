/*
 * Marker of a function taking 19 arguments; ClassIndex lists it.
 */
package unnamed;

public interface FunctionArity19 {
}
