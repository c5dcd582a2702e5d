/*
 * Holds course data in Object fields whose real types depend on the constructor. The MainActivity
 * constructor parses the "catalog.v2.json" asset into a root JSON object, the "courses" array and
 * language and translation code strings. Most methods read those fields to look up courses, terms,
 * modules, tips and UI strings. The other constructors store JSON arrays, or a ChangeListener and
 * LinkedHashSets, which enqueue and startLoad use. Every method casts a field to the type it
 * expects, so calling a method on an instance built by a different constructor throws
 * ClassCastException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CourseCatalog {
    public final Object courses;
    public final Object root;
    public Object language;
    public Object translation;

    /**
     * The asset is read in 8 KB chunks and decoded as UTF-8. If reading or parsing fails, the
     * stream is closed, any close error is attached as suppressed, and the original error is
     * rethrown.
     */
    public CourseCatalog(MainActivity activity, String language) throws IOException, JSONException {
        InputStream stream = activity.getAssets().open("catalog.v2.json");
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (true) {
                int read = stream.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            String jsonString = output.toString(StandardCharsets.UTF_8.name());
            root = new JSONObject(jsonString);
        } catch (Throwable th) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
        stream.close();
        courses = ((JSONObject) root).getJSONArray("courses");
        // resolveLanguage reads "ui" from root, so root must be assigned first. The translation
        // starts equal to the resolved language.
        this.language = resolveLanguage(language);
        translation = this.language;
    }

    /**
     * Only priorities 0 and 1 are accepted. Adding an already present request returns false, so a
     * callback is registered at most once per request.
     */
    public void enqueue(BackCallbackRegistrar request, int priority) {
        switch (priority) {
            case 0:
            case 1:
                if (((LinkedHashSet) translation).add(request)) {
                    ((ChangeListener) root).addCallback(this, request, priority);
                    return;
                }
                return;
            default:
                Preconditions.failArgumentWithValue("Unsupported priority value: ", priority);
                return;
        }
    }

    /**
     * Null entries for elements that are not objects are kept, so list positions always match
     * array positions.
     */
    public java.util.ArrayList getCourses() {
        JSONArray array = (JSONArray) courses;
        java.util.ArrayList list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            JSONObject opt = array.optJSONObject(i);
            list.add(opt);
        }
        return list;
    }

    /**
     * An unknown id falls back to the first course, or to null when the array is empty. Every
     * element must be an object, or the id check throws.
     */
    public JSONObject findCourse(String id) {
        JSONArray array = (JSONArray) courses;
        for (int j = 0; j < array.length(); j++) {
            JSONObject c = array.optJSONObject(j);
            if (c.optString("id").equals(id)) {
                return c;
            }
        }
        return array.optJSONObject(0);
    }

    /**
     * Acts only while the pending index is 0. It moves the pending index to -1, so repeated calls
     * are ignored until the index returns to 0.
     */
    public void startLoad(PendingRequest runnable, NavigationEvent event) {
        ChangeListener listener = (ChangeListener) root;
        if (listener.pendingIndex == 0) {
            listener.pendingToggle = listener.findToggle(-1);
            listener.pendingIndex = -1;
            listener.pendingRequest = runnable;
            if (event != null) {
                listener.events.offer(new StartedEvent(event));
            }
        }
    }

    /**
     * Looks up language_names[language][id]. If either level is missing, it returns the course's
     * "native" name.
     */
    public String localizedName(JSONObject course) {
        JSONObject languageNames = ((JSONObject) root).optJSONObject("language_names");
        JSONObject langNames = languageNames == null ? null : languageNames.optJSONObject((String) language);
        return langNames == null ? course.optString("native") : langNames.optString(course.optString("id"), course.optString("native"));
    }

    /**
     * Tip languages other than fa and ru map to en. For example, "de" reads "en". A missing entry
     * falls back to "en" and then to "", and an out-of-range index also gives "".
     */
    public String getLessonTip(int index) {
        JSONArray tips = ((JSONObject) root).optJSONArray("lesson_tips");
        if (tips != null && index >= 0 && index < tips.length()) {
            JSONObject tip = tips.optJSONObject(index);
            if (tip == null) {
                return "";
            }
            String lang = (String) language;
            if (!"fa".equals(lang)) {
                String lang2 = (String) language;
                lang = "ru".equals(lang2) ? "ru" : "en";
            }
            return tip.optString(lang, tip.optString("en", ""));
        }
        return "";
    }

    /**
     * The translation code is used as a course id here.
     */
    public String getTermText(int index) {
        return getTerm((String) translation, index).optString("text");
    }

    public JSONObject getModule(String id, int index) {
        return findCourse(id).optJSONArray("modules").optJSONObject(index);
    }

    public int getModuleCount(String id) {
        return findCourse(id).optJSONArray("modules").length();
    }

    /**
     * Keeps only the lowercased primary subtag and maps "in" to "id". For example, "IN-id" becomes
     * "in" and then "id", and "pt_BR" becomes "pt". Any code without an entry under "ui" becomes
     * "en". The "ui" object must exist.
     */
    public String resolveLanguage(String language) {
        String lang = language;
        if (lang == null) {
            lang = "en";
        } else {
            String[] parts = lang.toLowerCase(Locale.ROOT).split("[-_]");
            lang = parts[0];
        }
        if (lang.equals("in")) {
            lang = "id";
        }
        if (((JSONObject) root).optJSONObject("ui").has(lang)) {
            return lang;
        }
        return "en";
    }

    /**
     * Formats with the grouping and digits of the current language's locale.
     */
    public String formatNumber(int number) {
        return NumberFormat.getIntegerInstance(Locale.forLanguageTag((String) language)).format(number);
    }

    /**
     * Only fa, ar and ur count as right-to-left.
     */
    public boolean isRtl() {
        if (((String) language).equals("fa") || ((String) language).equals("ar")) {
            return true;
        }
        return ((String) language).equals("ur");
    }

    /**
     * The lookup falls back from the current language to "en" and then to the key itself. The "ui"
     * object must hold an entry for the current language.
     */
    public String getUiString(String key) {
        JSONObject ui = ((JSONObject) root).optJSONObject("ui");
        return ui.optJSONObject((String) language).optString(key, ui.optJSONObject("en").optString(key, key));
    }

    public JSONObject getTerm(String id, int index) {
        return findCourse(id).optJSONArray("terms").optJSONObject(index);
    }

    public int getTermCount(String id) {
        return findCourse(id).optJSONArray("terms").length();
    }

    /**
     * The id test is needed because findCourse returns the first course for unknown ids. The
     * result is true only for a real course id and an index within its terms.
     */
    public boolean hasTerm(String id, int index) {
        return findCourse(id).optString("id").equals(id) && index >= 0 && index < getTermCount(id);
    }

    public CourseCatalog(JSONArray courses, JSONArray root, JSONArray language, JSONArray translation) {
        this.courses = courses;
        this.root = root;
        this.language = language;
        this.translation = translation;
    }

    public CourseCatalog(ObjectFloatWrapper env) {
        this.courses = env;
        this.root = new ChangeListener();
        new LinkedHashSet();
        this.language = new LinkedHashSet();
        this.translation = new LinkedHashSet();
    }
}
