/*
 * Marker of a function taking 7 arguments; ClassIndex lists it.
 */
package unnamed;

public interface FunctionArity7 {
}
