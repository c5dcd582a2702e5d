/*
 * Single shared MapHolder, created eagerly when this class first loads.
 */
package unnamed;

public final class SharedMapHolder extends MapHolder {

  public static final SharedMapHolder instance = new SharedMapHolder();
}
