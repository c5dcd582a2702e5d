/*
 * Opens a language picker from a PartnerScreen. It first runs the target task, then shows the
 * picker with a label looked up in config and the screen's current choice. Kind 0 handles the
 * native language and other kinds the learning language. A PendingAction built from the screen,
 * the refresher and the matching kind is handed to the picker.
 */
package unnamed;

import online.vazin.vlingvo.MainActivity;

public final class LanguageTask implements Runnable {
    public final MainActivity activity;
    public final String config;
    public final Callback next;
    public final byte kind;
    public final MultiTask target;
    public final PartnerScreen screen;
    public final CourseCatalog catalog;

    public LanguageTask(PartnerScreen partnerScreen, MultiTask multiTask, MainActivity mainActivity, CourseCatalog courseCatalog, String config, Callback refresher, byte kind) {
        this.kind = kind;
        this.screen = partnerScreen;
        this.target = multiTask;
        this.activity = mainActivity;
        this.catalog = courseCatalog;
        this.config = config;
        this.next = refresher;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // In both branches the target task runs before the picker is shown.
                this.target.run();
                PartnerScreen.showLanguagePicker(this.activity, this.catalog, Strings.getConfig(this.config, "nativeLang"), this.screen.nativeLang, new PendingAction(this.screen, this.next, (byte) 0));
                return;
            default:
                this.target.run();
                PartnerScreen.showLanguagePicker(this.activity, this.catalog, Strings.getConfig(this.config, "learningLang"), this.screen.learningLang, new PendingAction(this.screen, this.next, (byte) 1));
                return;
        }
    }
}
