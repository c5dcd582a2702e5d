/*
 * Holds a partner screen, a refresher and a kind byte as final fields, with no behaviour of its
 * own.
 */
package unnamed;

public final class PendingAction {
    public final byte kind;
    public final PartnerScreen target;
    public final Callback listener;

    public PendingAction(PartnerScreen partnerScreen, Callback refresher, byte kind) {
        this.kind = kind;
        this.target = partnerScreen;
        this.listener = refresher;
    }
}
