/*
 * Holds a map, an insertion-ordered set and an insertion-ordered map. Its helper closes any
 * Closeable and rethrows an IOException unchecked. Null or non-Closeable arguments are ignored,
 * because instanceof is false for them.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class ResourceRegistry {
  public final HashMap values = new HashMap();
  public final LinkedHashSet closeables = new LinkedHashSet();
  public final LinkedHashMap keyedValues = new LinkedHashMap();

  public static void closeIfCloseable(Object obj) {
    if (obj instanceof Closeable) {
      try {
        ((Closeable) obj).close();
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
  }
}
