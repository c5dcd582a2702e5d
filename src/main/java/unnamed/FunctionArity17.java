/*
 * Marker of a function taking 17 arguments; ClassIndex lists it.
 */
package unnamed;

public interface FunctionArity17 {
}
