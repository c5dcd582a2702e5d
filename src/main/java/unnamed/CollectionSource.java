/*
 * Marker interface of IndexedRemovableList (a Kotlin mutable collection type).
 */
package unnamed;

public interface CollectionSource {
}
