/*
 * Marker type of the sources ProfileInstallerState's array constructor accepts (and ignores).
 */
package unnamed;

public interface StateSource {
}
