/*
 * Constant read by AppUpdateServiceProxy while it builds a call; the value is not used.
 */
package unnamed;

public final class TransactionCodes {
    public static final int FLAG = 0;
}
