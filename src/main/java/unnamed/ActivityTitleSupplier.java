/*
 * Supplies the activity catalog's language, read anew on each get() instead of when the supplier
 * is constructed.
 */
package unnamed;

import java.util.function.Supplier;

import online.vazin.vlingvo.MainActivity;

public final class ActivityTitleSupplier implements Supplier {
    public final MainActivity activity;

    public ActivityTitleSupplier(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final Object get() {
        return (String) this.activity.catalog.language;
    }
}
