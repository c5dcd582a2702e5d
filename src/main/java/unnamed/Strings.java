/*
 * Labels of the tandem screens in English, Persian and Russian. Persian and Russian get their own
 * text and every other language English; an unknown key is returned as it is, the same rule as
 * the UiStrings tables.
 */
package unnamed;

public final class Strings {
    public static String getConfig(String lang, String key) {
        boolean fa = "fa".equals(lang), ru = "ru".equals(lang);
        switch (key) {
            case "saveProfile":
                return fa ? "\u0627\u0628\u062a\u062f\u0627 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u062e\u0648\u062f \u0631\u0627 \u0630\u062e\u06cc\u0631\u0647 \u06a9\u0646\u06cc\u062f"
                        : ru ? "\u0421\u043d\u0430\u0447\u0430\u043b\u0430 \u0441\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u0435 \u043f\u0440\u043e\u0444\u0438\u043b\u044c"
                        : "Save your profile first";
            case "nativeLang":
                return fa ? "\u0632\u0628\u0627\u0646 \u0645\u0627\u062f\u0631\u06cc" : ru ? "\u0420\u043e\u0434\u043d\u043e\u0439 \u044f\u0437\u044b\u043a" : "Native language";
            case "learningLang":
                return fa ? "\u0632\u0628\u0627\u0646 \u062f\u0631 \u062d\u0627\u0644 \u06cc\u0627\u062f\u06af\u06cc\u0631\u06cc" : ru ? "\u0418\u0437\u0443\u0447\u0430\u0435\u043c\u044b\u0439 \u044f\u0437\u044b\u043a" : "Learning language";
            default:
                return key;
        }
    }
}
