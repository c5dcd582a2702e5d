/*
 * Holds a partner screen, a refresher and a kind byte as final fields, with no behaviour of its
 * own.
 */
package unnamed;

public final class PendingAction {
    public final byte kind;
    public final PartnerScreen screen;
    public final Refresher refresher;

    public PendingAction(PartnerScreen partnerScreen, Refresher refresher, byte b2) {
        this.kind = b2;
        this.screen = partnerScreen;
        this.refresher = refresher;
    }
}
