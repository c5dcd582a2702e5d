/*
 * Final subclass of MapHolder; it adds no members of its own.
 */
package unnamed;

public final class AppBase extends MapHolder {
}
