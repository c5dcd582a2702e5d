/*
 * Runnable that writes a status message into a TextView, chosen by mode. It passes English,
 * Persian and Russian wordings with the CourseCatalog to LingvoStudio.localize. Modes 1, 3 and 4
 * update the view only while it is attached to a window, and 1 and 4 also set a red or green text
 * color. Modes 0, 2 and the default write unconditionally.
 */
package unnamed;

import android.widget.TextView;

public final class StatusTextUpdater implements Runnable {
    public final byte mode;
    public final TextView view;
    public final CourseCatalog catalog;

    public StatusTextUpdater(TextView view, CourseCatalog catalog, byte mode) {
        this.mode = mode;
        this.view = view;
        this.catalog = catalog;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Mode 0 reports a network failure during grading.
                view.setText(LingvoStudio.localize(catalog, "Network error while grading.", "خطای شبکه هنگام نمره‌دهی.", "Ошибка сети."));
                break;
            case 1:
                // A detached view is left untouched, so neither its color nor its text changes.
                if (view.isAttachedToWindow()) {
                    // Opaque ARGB red marks the lookup failure.
                    view.setTextColor(0xFFB91C1C);
                    view.setText(LingvoStudio.localize(catalog, "Code not found.", "کد گواهی یافت نشد.", "Код не найден."));
                }
                break;
            case 2:
                // Mode 2 tells the user that writing scores need a connection.
                view.setText(LingvoStudio.localize(catalog, "Connect online to score writing.", "برای تحلیل نگارش آنلاین شوید.", "Нужен интернет."));
                break;
            case 3:
                if (view.isAttachedToWindow()) {
                    view.setText(LingvoStudio.localize(catalog,
                            "Connect to the internet to use live Super-App Studio, Exams & Classes. Offline lessons remain available on Home.",
                            "برای استفاده از استودیو زنده، آزمون‌ها و کلاس‌ها به اینترنت متصل شوید. درس‌های آفلاین همچنان در صفحهٔ اصلی در دسترس‌اند.",
                            "Подключитесь к интернету для Студии, Экзаменов и Занятий. Офлайн-уроки доступны на Главной."));
                }
                break;
            case 4:
                if (view.isAttachedToWindow()) {
                    // Opaque ARGB green marks the successful save.
                    view.setTextColor(0xFF0D9B6C);
                    view.setText(LingvoStudio.localize(catalog, "✓ Offline pack saved to device!", "✓ بستهٔ آفلاین روی گوشی ذخیره شد!", "✓ Офлайн-пакет сохранён!"));
                }
                break;
            default:
                // Any mode value outside 0 to 4, including negative bytes, falls here and shows a
                // generic network error.
                view.setText(LingvoStudio.localize(catalog, "Network error.", "خطای شبکه.", "Ошибка сети."));
                break;
        }
    }
}
