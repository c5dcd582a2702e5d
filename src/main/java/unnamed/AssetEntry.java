/*
 * One dex entry of a parsed baseline profile; ProfileFormat reads and writes arrays of them.
 */
package unnamed;

public final class AssetEntry {
}
