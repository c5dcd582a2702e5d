/*
 * Final subclass of PendingRequest with no members of its own; all behaviour is inherited.
 */
package unnamed;

public final class AppUpdateCompat extends PendingRequest {
}
