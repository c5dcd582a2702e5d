/*
 * Applies a translation result to a PartnerScreen on the UI thread. A non-null result is stored in
 * the screen's translations under the key of the item it belongs to (a message or moment id for
 * mode 1, a member sub for mode 0), so the next render shows it under that item; the callback then
 * redraws. A null result (the request failed) stores nothing and only redraws.
 */
package unnamed;

public final class PartnerResultTask implements Runnable {
    public final byte mode;
    public final PartnerScreen screen;
    public final String result;
    public final String key;
    public final Callback callback;

    public PartnerResultTask(PartnerScreen screen, String result, String key, Callback callback, byte mode) {
        this.mode = mode;
        this.screen = screen;
        this.result = result;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (this.result != null) {
            this.screen.translations.put(this.key, this.result);
        }
        this.callback.run();
    }
}
