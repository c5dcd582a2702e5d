/*
 * A cache map of a StructuredParcel (methods and classes looked up by name).
 */
package unnamed;

import java.util.HashMap;

public final class CacheMap extends HashMap {
}
