/*
 * Base class giving each subclass its own insertion-ordered map, created empty.
 */
package unnamed;

import java.util.LinkedHashMap;

public abstract class MapHolder {

  public final LinkedHashMap map = new LinkedHashMap();
}
