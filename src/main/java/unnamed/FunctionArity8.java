/*
 * Marker of a function taking 8 arguments; ClassIndex lists it.
 */
package unnamed;

public interface FunctionArity8 {
}
