/*
 * Adds every element of an iterable to a sink, with one bulk addAll when the iterable is a
 * Collection and one add per element otherwise.
 */
package unnamed;

import java.util.Collection;

public abstract class IterableUtils extends UtilBase {
    public static void addAllTo(Collection collectionSink, Iterable iterable) {
        if (iterable instanceof Collection) {
            collectionSink.addAll((Collection) iterable);
            return;
        }
        for (Object obj : iterable) {
            collectionSink.add(obj);
        }
    }
}
