/*
 * Constant read by BundleBinder while it unmarshals a callback; the value is not used.
 */
package unnamed;

public final class AppUpdateConstants {
    public static final int VALUE = 0;
}
