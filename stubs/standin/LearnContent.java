/*
 * Stand-in for the learning content and grading of the app's server https://api.example
 * (/api/v1/learn/..., /api/v1/exams/..., tandem translate). Sections are derived from the
 * catalog the app ships (catalog.v2.json: 12 courses, 48 index-aligned terms each) and from the
 * hand-written content.json beside this file. Answer keys of quizzes, placement and mocks are
 * held here and used for grading; the public views strip them.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LearnContent {
    /** CEFR label of a term: index / 24 as the app's unit labels (IconView.cefrLabel). */
    static final String[] LEVELS = {"A1.1", "A1.2", "A2.1", "B1.1", "B1.2–B2"};
    static final String[] TENSES = {"present", "past", "future"};
    static final String[] TENSES_FA = {"حال", "گذشته", "آینده"};

    final JSONObject catalog;
    final JSONObject content;
    final Map<String, JSONObject> courses = new LinkedHashMap<>();

    LearnContent(File catalogFile, File contentFile) throws IOException, JSONException {
        catalog = new JSONObject(new String(Files.readAllBytes(catalogFile.toPath()), StandardCharsets.UTF_8));
        content = new JSONObject(new String(Files.readAllBytes(contentFile.toPath()), StandardCharsets.UTF_8));
        JSONArray list = catalog.getJSONArray("courses");
        for (int i = 0; i < list.length(); i++) {
            courses.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
        }
    }

    // ---- catalog access ----

    JSONObject course(String lang) throws JSONException {
        JSONObject c = lang == null ? null : courses.get(lang);
        if (c == null) throw new ApiServer.Fail(400, "Unknown course: " + lang);
        return c;
    }

    int size(String lang) throws JSONException {
        return course(lang).getJSONArray("terms").length();
    }

    String text(String lang, int i) throws JSONException {
        return course(lang).getJSONArray("terms").getJSONObject(i).optString("text");
    }

    String roman(String lang, int i) throws JSONException {
        return course(lang).getJSONArray("terms").getJSONObject(i).optString("roman", "");
    }

    String en(int i) throws JSONException {
        return text("en", i);
    }

    String fa(int i) throws JSONException {
        return text("fa", i);
    }

    static String level(int i) {
        return LEVELS[Math.min(4, i / 24)];
    }

    String langName(String lang, String ui) throws JSONException {
        return catalog.getJSONObject("language_names").getJSONObject(ui).optString(lang, lang);
    }

    /** Module of a term in the UI language given (en or fa), e.g. "Greetings". */
    String moduleTitle(String lang, int term, String ui) throws JSONException {
        JSONArray modules = course(lang).getJSONArray("modules");
        for (int m = 0; m < modules.length(); m++) {
            JSONArray idx = modules.getJSONObject(m).getJSONArray("indices");
            for (int k = 0; k < idx.length(); k++) {
                if (idx.getInt(k) == term) {
                    String key = modules.getJSONObject(m).getString("title");
                    return catalog.getJSONObject("ui").getJSONObject(ui).optString(key, key);
                }
            }
        }
        return "";
    }

    /** Hand-written section of a course from content.json, or null. */
    JSONObject section(String lang, String key) throws JSONException {
        JSONObject c = content.getJSONObject("courses").optJSONObject(lang);
        return c == null ? null : c.optJSONObject(key);
    }

    JSONObject ok() throws JSONException {
        return new JSONObject().put("ok", true);
    }

    // ---- text helpers ----

    static boolean hasHan(String s) {
        return s.codePoints().anyMatch(cp -> Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN);
    }

    /** Words of a text; a Chinese text without spaces is split into its characters. */
    static List<String> tokens(String text) {
        List<String> out = new ArrayList<>();
        for (String w : text.trim().split("\\s+")) {
            if (!w.isEmpty()) out.add(w);
        }
        if (out.size() == 1 && hasHan(text)) {
            out.clear();
            text.codePoints().filter(Character::isLetter).forEach(cp -> out.add(new String(Character.toChars(cp))));
        }
        return out;
    }

    static String joinTokens(List<String> words, String original) {
        return String.join(original.trim().contains(" ") || !hasHan(original) ? " " : "", words);
    }

    /** Lower case without punctuation, for comparing spoken or searched words. */
    static String norm(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{M}\\p{N}' -]", "").trim();
    }

    static int editDistance(String a, String b) {
        int[] prev = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) prev[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            int[] cur = new int[b.length() + 1];
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                cur[j] = Math.min(Math.min(cur[j - 1], prev[j]) + 1, prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
            }
            prev = cur;
        }
        return prev[b.length()];
    }

    static int lcs(List<String> a, List<String> b) {
        int[][] t = new int[a.size() + 1][b.size() + 1];
        for (int i = 1; i <= a.size(); i++) {
            for (int j = 1; j <= b.size(); j++) {
                t[i][j] = a.get(i - 1).equals(b.get(j - 1)) ? t[i - 1][j - 1] + 1 : Math.max(t[i - 1][j], t[i][j - 1]);
            }
        }
        return t[a.size()][b.size()];
    }

    /** Options with the right one among them in a fixed shuffled order; returns the right index. */
    static int shuffleOptions(List<String> options, long seed) {
        String right = options.get(0);
        Collections.shuffle(options, new Random(seed));
        return options.indexOf(right);
    }

    static JSONArray array(List<String> items) {
        return new JSONArray(items);
    }

    /** Questions without their keys, as sent to the app. */
    static JSONArray strip(JSONArray questions) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = new JSONObject(questions.getJSONObject(i).toString());
            q.remove("answer");
            q.remove("explanation_en");
            q.remove("explanation_fa");
            out.put(q);
        }
        return out;
    }

    /** Grades answers {qid: index} against the held keys. */
    static JSONObject grade(JSONArray questions, JSONObject answers) throws JSONException {
        int score = 0;
        JSONArray review = new JSONArray();
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = questions.getJSONObject(i);
            String id = q.getString("id");
            boolean correct = answers.has(id) && answers.optInt(id, -1) == q.getInt("answer");
            if (correct) score++;
            review.put(new JSONObject().put("id", id).put("correct", correct).put("answer", answers.optInt(id, -1))
                    .put("explanation_en", q.optString("explanation_en")).put("explanation_fa", q.optString("explanation_fa")));
        }
        return new JSONObject().put("ok", true).put("score", score).put("total", questions.length()).put("review", review);
    }

    // ---- learn sections ----

    JSONObject grammarGuide(String lang) throws JSONException {
        JSONArray modules = course(lang).getJSONArray("modules");
        JSONArray tipsText = catalog.getJSONArray("lesson_tips");
        JSONArray tips = new JSONArray();
        for (int m = 0; m < modules.length(); m++) {
            JSONArray idx = modules.getJSONObject(m).getJSONArray("indices");
            List<String> examples = new ArrayList<>();
            for (int k = 0; k < idx.length(); k++) {
                examples.add(text(lang, idx.getInt(k)) + " (" + en(idx.getInt(k)) + ")");
            }
            tips.put(new JSONObject().put("level", level(idx.getInt(0))).put("title", moduleTitle(lang, idx.getInt(0), "en"))
                    .put("rule", m < tipsText.length() ? tipsText.getJSONObject(m).optString("en") : "")
                    .put("example", String.join(" · ", examples)));
        }
        return ok().put("lang", lang).put("title", "Grammar Guidebook · " + langName(lang, "en")).put("tips", tips);
    }

    /** Word-bank and fill-in-the-blank drills from the multi-word terms of the course. */
    JSONObject drills(String lang) throws JSONException {
        List<Integer> multi = new ArrayList<>();
        for (int i = 0; i < size(lang); i++) {
            if (tokens(text(lang, i)).size() >= 2) multi.add(i);
        }
        JSONArray bank = new JSONArray();
        JSONArray blanks = new JSONArray();
        for (int n = 0; n < multi.size(); n++) {
            int i = multi.get(n);
            List<String> words = tokens(text(lang, i));
            List<String> others = new ArrayList<>();
            for (int k = 1; k < multi.size() && others.size() < 2; k++) {
                List<String> o = tokens(text(lang, multi.get((n + k) % multi.size())));
                String w = o.get(o.size() - 1);
                if (!words.contains(w) && !others.contains(w)) others.add(w);
            }
            List<String> tiles = new ArrayList<>(words);
            if (!others.isEmpty()) tiles.add(others.get(0));
            Collections.shuffle(tiles, new Random(i));
            if (tiles.subList(0, words.size()).equals(words)) Collections.rotate(tiles, 1);
            bank.put(new JSONObject().put("prompt", "“" + en(i) + "”").put("tiles", array(tiles)).put("answer", array(words))
                    .put("term_index", i));
            List<String> options = new ArrayList<>();
            options.add(words.get(words.size() - 1));
            options.addAll(others);
            int answer = shuffleOptions(options, i + 1);
            List<String> gapped = new ArrayList<>(words);
            gapped.set(words.size() - 1, "___");
            blanks.put(new JSONObject().put("sentence", joinTokens(gapped, text(lang, i))).put("hint", "“" + en(i) + "”")
                    .put("options", array(options)).put("answer", answer).put("term_index", i));
        }
        return ok().put("lang", lang).put("word_bank", bank).put("fill_blank", blanks);
    }

    /** Short dialogues from the catalog's dialogue_partners (reply term → prompt term). */
    JSONObject stories(String lang) throws JSONException {
        JSONObject partners = catalog.getJSONObject("dialogue_partners");
        List<int[]> pairs = new ArrayList<>();
        for (Iterator<String> it = partners.keys(); it.hasNext(); ) {
            String reply = it.next();
            pairs.add(new int[] {partners.getInt(reply), Integer.parseInt(reply)});
        }
        JSONArray stories = new JSONArray();
        for (int s = 0; s * 3 < pairs.size(); s++) {
            JSONArray lines = new JSONArray();
            JSONArray checkpoints = new JSONArray();
            int top = 0;
            for (int p = s * 3; p < Math.min(pairs.size(), s * 3 + 3); p++) {
                int[] pair = pairs.get(p);
                for (int k = 0; k < 2; k++) {
                    int t = pair[k];
                    top = Math.max(top, t);
                    lines.put(new JSONObject().put("speaker", k == 0 ? "A" : "B").put("text", text(lang, t)).put("roman", roman(lang, t))
                            .put("translation_en", en(t)).put("translation_fa", fa(t)).put("term_index", t));
                }
                List<String> options = new ArrayList<>();
                options.add(text(lang, pair[1]));
                for (int q = 1; q < pairs.size() && options.size() < 3; q++) {
                    String other = text(lang, pairs.get((p + q) % pairs.size())[1]);
                    if (!options.contains(other)) options.add(other);
                }
                int answer = shuffleOptions(options, pair[1]);
                checkpoints.put(new JSONObject().put("prompt", "A: “" + text(lang, pair[0]) + "” — B answers…").put("options", array(options))
                        .put("answer", answer)
                        .put("explanation_en", "“" + text(lang, pair[1]) + "” (" + en(pair[1]) + ") answers “" + en(pair[0]) + "”.")
                        .put("explanation_fa", "«" + text(lang, pair[1]) + "» (" + fa(pair[1]) + ") پاسخ «" + fa(pair[0]) + "» است."));
            }
            String titleEn = catalog.getJSONObject("ui").getJSONObject("en").optString("m_conversation") + " " + (s + 1);
            stories.put(new JSONObject().put("title", titleEn).put("title_en", titleEn)
                    .put("title_fa", catalog.getJSONObject("ui").getJSONObject("fa").optString("m_conversation") + " " + (s + 1))
                    .put("level", level(top)).put("lines", lines).put("checkpoints", checkpoints));
        }
        return ok().put("lang", lang).put("stories", stories);
    }

    JSONObject listening(String lang) throws JSONException {
        JSONArray drills = new JSONArray();
        for (int i = 0; i < size(lang); i++) {
            drills.put(new JSONObject().put("text", text(lang, i)).put("hint", en(i)).put("tts_lang", course(lang).optString("tts"))
                    .put("term_index", i));
        }
        return ok().put("lang", lang).put("drills", drills);
    }

    JSONObject speaking(String lang) throws JSONException {
        JSONArray prompts = new JSONArray();
        for (int i = 0; i < size(lang); i++) {
            prompts.put(new JSONObject().put("id", "sp-" + i).put("phrase", text(lang, i)).put("level", level(i))
                    .put("tts_lang", course(lang).optString("tts")).put("phonetic", roman(lang, i)).put("meaning_fa", fa(i))
                    .put("term_index", i));
        }
        return ok().put("lang", lang).put("prompts", prompts);
    }

    /** Scores a spoken text against the prompt phrase word by word. */
    JSONObject evaluateSpeaking(String lang, String promptId, String spoken) throws JSONException {
        int i;
        try {
            i = Integer.parseInt(promptId.replace("sp-", ""));
        } catch (NumberFormatException e) {
            i = -1;
        }
        if (!promptId.startsWith("sp-") || i < 0 || i >= size(lang)) throw new ApiServer.Fail(404, "Unknown prompt");
        List<String> target = new ArrayList<>();
        List<String> said = new ArrayList<>();
        for (String w : tokens(text(lang, i))) if (!norm(w).isEmpty()) target.add(norm(w));
        for (String w : tokens(spoken)) if (!norm(w).isEmpty()) said.add(norm(w));
        List<String> romans = tokens(roman(lang, i));
        int matched = 0;
        JSONArray alignment = new JSONArray();
        for (int k = 0; k < target.size(); k++) {
            String w = target.get(k);
            String status = said.contains(w) ? "exact" : "missing";
            if (status.equals("missing")) {
                for (String s : said) if (editDistance(w, s) == 1) status = "near";
            }
            if (status.equals("exact")) matched++;
            alignment.put(new JSONObject().put("word", tokens(text(lang, i)).get(k)).put("status", status)
                    .put("phonetic", romans.size() == target.size() ? romans.get(k) : ""));
        }
        int total = Math.max(1, target.size());
        int accuracy = matched * 100 / total;
        String en = accuracy >= 90 ? "Excellent — clear and complete." : accuracy >= 60
                ? "Good — practise the marked words once more." : "Listen again and repeat slowly, word by word.";
        String fa = accuracy >= 90 ? "عالی — کامل و واضح." : accuracy >= 60
                ? "خوب است — واژه‌های علامت‌دار را دوباره تمرین کنید." : "دوباره گوش کنید و آهسته، واژه به واژه تکرار کنید.";
        return ok().put("accuracy_pct", accuracy).put("fluency_order_pct", lcs(target, said) * 100 / total).put("matched", matched)
                .put("total", target.size()).put("feedback_en", en).put("feedback_fa", fa).put("word_alignment", alignment);
    }

    JSONObject flashcards(String lang, List<JSONObject> userCards) throws JSONException {
        JSONArray cards = new JSONArray();
        for (int i = 0; i < size(lang); i++) {
            cards.put(new JSONObject().put("front", text(lang, i)).put("back_en", en(i)).put("back_fa", fa(i))
                    .put("example", moduleTitle(lang, i, "en")).put("phonetic", roman(lang, i)).put("term_index", i));
        }
        for (JSONObject c : userCards) {
            if (lang.equals(c.optString("lang"))) {
                cards.put(new JSONObject().put("front", c.optString("front")).put("back_en", c.optString("back"))
                        .put("back_fa", c.optString("back")).put("example", "").put("phonetic", "").put("term_index", -1));
            }
        }
        return ok().put("lang", lang).put("tts_lang", course(lang).optString("tts"))
                .put("curated_deck", new JSONObject().put("title", langName(lang, "en")).put("cards", cards));
    }

    /** Searches the course terms (text, roman, meanings) and the conjugation tables. */
    JSONObject dictionary(String lang, String trans, String q) throws JSONException {
        String needle = norm(q == null ? "" : q);
        String meaningLang = courses.containsKey(trans) ? trans : "en";
        JSONArray entries = new JSONArray();
        for (int i = 0; i < size(lang) && entries.length() < 8; i++) {
            String meaning = text(meaningLang, i);
            if (needle.isEmpty() || norm(text(lang, i)).contains(needle) || norm(roman(lang, i)).contains(needle)
                    || norm(meaning).contains(needle) || norm(en(i)).contains(needle)) {
                entries.put(new JSONObject().put("term_index", i).put("cefr", level(i)).put("text", text(lang, i))
                        .put("roman", roman(lang, i)).put("meaning_trans", meaning));
            }
        }
        JSONArray lemmas = new JSONArray();
        JSONObject conj = section(lang, "conjugation");
        if (conj != null && !needle.isEmpty()) {
            JSONArray pronouns = conj.getJSONArray("pronouns");
            JSONArray verbs = conj.getJSONArray("verbs");
            for (int v = 0; v < verbs.length() && lemmas.length() < 3; v++) {
                JSONObject verb = verbs.getJSONObject(v);
                for (int t = 0; t < TENSES.length && lemmas.length() < 3; t++) {
                    JSONArray forms = verb.getJSONObject("tenses").getJSONArray(TENSES[t]);
                    for (int p = 0; p < forms.length() && lemmas.length() < 3; p++) {
                        if (norm(forms.getString(p)).equals(needle)) {
                            lemmas.put(new JSONObject().put("matched_form", forms.getString(p)).put("infinitive", verb.getString("infinitive"))
                                    .put("meaning_en", verb.optString("meaning_en")).put("meaning_fa", verb.optString("meaning_fa"))
                                    .put("pronoun", pronouns.optString(p)).put("tense_en", TENSES[t]).put("tense_fa", TENSES_FA[t]));
                        }
                    }
                }
            }
        }
        return ok().put("lang", lang).put("verb_lemmas", lemmas).put("entries", entries);
    }

    JSONArray connectors(String lang) throws JSONException {
        JSONArray c = content.getJSONObject("connectors").optJSONArray(lang);
        return c == null ? new JSONArray() : c;
    }

    JSONObject writingPrompts(String lang) throws JSONException {
        course(lang);
        JSONArray prompts = new JSONArray();
        JSONArray all = content.getJSONArray("writing");
        for (int i = 0; i < all.length(); i++) {
            prompts.put(new JSONObject(all.getJSONObject(i).toString()).put("connectors", connectors(lang)));
        }
        return ok().put("lang", lang).put("prompts", prompts);
    }

    static String fix(String text, Pattern p, Function<Matcher, String> repl, JSONArray issues, String ruleEn, String ruleFa) throws JSONException {
        Matcher m = p.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String r = repl.apply(m);
            issues.put(new JSONObject().put("original", m.group()).put("replacement", r).put("rule_en", ruleEn).put("rule_fa", ruleFa));
            m.appendReplacement(sb, Matcher.quoteReplacement(r));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Rule-based writing check: repeated words, "i", sentence capitals, end punctuation, length, connectors. */
    JSONObject writingSubmit(String lang, String promptId, String text) throws JSONException {
        course(lang);
        JSONObject prompt = null;
        JSONArray all = content.getJSONArray("writing");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(promptId)) prompt = all.getJSONObject(i);
        }
        if (prompt == null) throw new ApiServer.Fail(404, "Unknown writing prompt");
        String fixed = text == null ? "" : text.trim();
        if (fixed.isEmpty()) throw new ApiServer.Fail(400, "Write something first");
        int flags = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.UNICODE_CHARACTER_CLASS;
        JSONArray issues = new JSONArray();
        fixed = fix(fixed, Pattern.compile("\\b(\\p{L}+)(\\s+\\1\\b)+", flags), m -> m.group(1), issues,
                "Repeated word", "واژهٔ تکراری");
        if (lang.equals("en")) {
            fixed = fix(fixed, Pattern.compile("\\bi\\b"), m -> "I", issues,
                    "The pronoun “I” is always a capital letter", "ضمیر I همیشه با حرف بزرگ نوشته می‌شود");
        }
        fixed = fix(fixed, Pattern.compile("(?:^|(?<=[.!?]\\s))\\p{Ll}[\\p{L}\\p{M}]*"),
                m -> m.group().substring(0, 1).toUpperCase(Locale.ROOT) + m.group().substring(1), issues,
                "Start a sentence with a capital letter", "جمله را با حرف بزرگ آغاز کنید");
        fixed = fix(fixed, Pattern.compile("[\\p{L}\\p{M}\\p{N}]+$"), m -> m.group() + ".", issues,
                "End the sentence with punctuation", "جمله را با نشانهٔ پایانی تمام کنید");
        int words = tokens(text).size();
        JSONArray conn = connectors(lang);
        int used = 0;
        for (int i = 0; i < conn.length(); i++) {
            if (Pattern.compile("\\b" + Pattern.quote(conn.getString(i)) + "\\b", flags).matcher(text).find()) used++;
        }
        int minWords = prompt.optInt("min_words", 35);
        int accuracy = Math.max(0, Math.round(100f * (words - issues.length()) / words));
        int lvl = words < 20 ? 0 : words < 40 ? 1 : words < 80 ? 2 : 3;
        if (conn.length() > 0 && used == 0) lvl = Math.min(lvl, 1);
        if (conn.length() > 0 && used < 2) lvl = Math.min(lvl, 2);
        int rubric = Math.round(60f * Math.min(1f, words / (float) minWords)
                + (conn.length() == 0 ? 20f : 20f * Math.min(1f, used / 2f)) + 20f * accuracy / 100f);
        JSONArray tipsEn = new JSONArray();
        JSONArray tipsFa = new JSONArray();
        if (words < minWords) {
            tipsEn.put("Write at least " + minWords + " words (you wrote " + words + ").");
            tipsFa.put("دست‌کم " + minWords + " واژه بنویسید (شما " + words + " واژه نوشتید).");
        }
        if (conn.length() > 0 && used < 2) {
            tipsEn.put("Link your ideas with connectors such as " + conn.optString(0) + ", " + conn.optString(1) + ".");
            tipsFa.put("ایده‌ها را با واژه‌های ربط مانند " + conn.optString(0) + " و " + conn.optString(1) + " به هم وصل کنید.");
        }
        if (issues.length() > 0) {
            tipsEn.put("Check the marked words, capitals and punctuation.");
            tipsFa.put("واژه‌های علامت‌دار، حروف بزرگ و نشانه‌گذاری را بررسی کنید.");
        }
        return ok().put("estimated_cefr", new String[] {"A1", "A2", "B1", "B2"}[lvl]).put("rubric_score", rubric)
                .put("grammar_accuracy_pct", accuracy).put("word_count", words).put("connectors_used", used)
                .put("grammar_issues", issues).put("corrected_text", fixed).put("tips_en", tipsEn).put("tips_fa", tipsFa);
    }

    /** Script lab with its quiz keys: content.json, or derived from the first terms of the course. */
    JSONObject scriptLabKeyed(String lang) throws JSONException {
        JSONObject lab = section(lang, "script_lab");
        if (lab != null) return lab;
        JSONArray units = new JSONArray();
        for (int i = 0; i < 8; i++) {
            boolean romanized = !roman(lang, i).isEmpty();
            units.put(new JSONObject().put("glyph", text(lang, i)).put("sound", romanized ? roman(lang, i) : en(i))
                    .put("example", romanized ? en(i) : ""));
        }
        JSONArray quiz = new JSONArray();
        int[] picks = {0, 9, 17, 22};
        for (int n = 0; n < picks.length; n++) {
            int i = picks[n];
            boolean romanized = !roman(lang, i).isEmpty();
            List<String> options = new ArrayList<>();
            for (int k = 0; options.size() < 3 && k < 48; k++) {
                String o = romanized ? roman(lang, (i + k * 5) % size(lang)) : en((i + k * 5) % size(lang));
                if (!options.contains(o)) options.add(o);
            }
            int answer = shuffleOptions(options, i);
            quiz.put(new JSONObject().put("id", "s" + (n + 1))
                    .put("prompt", romanized ? "How do you read “" + text(lang, i) + "”?" : "What does “" + text(lang, i) + "” mean?")
                    .put("options", array(options)).put("answer", answer)
                    .put("explanation_en", "“" + text(lang, i) + "” " + (romanized ? "is read “" + roman(lang, i) + "”." : "means “" + en(i) + "”."))
                    .put("explanation_fa", "«" + text(lang, i) + "» " + (romanized ? "خوانده می‌شود «" + roman(lang, i) + "»." : "یعنی «" + fa(i) + "».")));
        }
        return new JSONObject().put("title_en", langName(lang, "en") + " script and sounds")
                .put("title_fa", "خط و آواهای " + langName(lang, "fa")).put("units", units).put("quiz", quiz);
    }

    JSONObject scriptLab(String lang) throws JSONException {
        JSONObject lab = new JSONObject(scriptLabKeyed(lang).toString());
        return lab.put("ok", true).put("lang", lang).put("quiz", strip(lab.getJSONArray("quiz")));
    }

    JSONObject scriptGrade(String lang, JSONObject answers) throws JSONException {
        return grade(scriptLabKeyed(lang).getJSONArray("quiz"), answers);
    }

    /** Conjugation tables; courses without hand-written tables get a title only (the app then shows no card). */
    JSONObject conjugation(String lang) throws JSONException {
        JSONObject conj = section(lang, "conjugation");
        if (conj == null) {
            return ok().put("lang", lang).put("title_en", langName(lang, "en") + " verbs")
                    .put("title_fa", "فعل‌های " + langName(lang, "fa"));
        }
        JSONObject out = new JSONObject(conj.toString());
        return out.put("ok", true).put("lang", lang).put("quiz", strip(out.getJSONArray("quiz")));
    }

    JSONObject conjugationGrade(String lang, JSONObject answers) throws JSONException {
        course(lang);
        JSONObject conj = section(lang, "conjugation");
        return grade(conj == null ? new JSONArray() : conj.getJSONArray("quiz"), answers);
    }

    /** Placement questions with keys: content.json, or a vocabulary check built from the catalog. */
    JSONArray placementKeyed(String lang) throws JSONException {
        course(lang);
        JSONObject c = content.getJSONObject("courses").optJSONObject(lang);
        if (c != null && c.optJSONArray("placement") != null) return c.getJSONArray("placement");
        JSONArray questions = new JSONArray();
        int[] picks = {1, 9, 17, 21, 25, 33, 41, 46};
        for (int n = 0; n < picks.length; n++) {
            int i = picks[n];
            List<String> options = new ArrayList<>();
            options.add(en(i));
            options.add(en((i + 7) % 48));
            options.add(en((i + 13) % 48));
            int answer = shuffleOptions(options, i);
            questions.put(new JSONObject().put("id", "p" + (n + 1)).put("level", level(i))
                    .put("prompt", "What does “" + text(lang, i) + "” mean?").put("options", array(options)).put("answer", answer)
                    .put("explanation_en", "“" + text(lang, i) + "” means “" + en(i) + "”.")
                    .put("explanation_fa", "«" + text(lang, i) + "» یعنی «" + fa(i) + "»."));
        }
        return questions;
    }

    JSONObject placement(String lang) throws JSONException {
        return ok().put("lang", lang).put("disclaimer", content.optString("placement_disclaimer"))
                .put("questions", strip(placementKeyed(lang)));
    }

    /** Grades placement; the CEFR estimate is the highest level with at least half of its questions right. */
    JSONObject placementGrade(String lang, JSONObject answers) throws JSONException {
        JSONArray questions = placementKeyed(lang);
        JSONObject result = grade(questions, answers);
        Map<String, int[]> byLevel = new LinkedHashMap<>();
        for (int i = 0; i < questions.length(); i++) {
            int[] counts = byLevel.computeIfAbsent(questions.getJSONObject(i).getString("level"), k -> new int[2]);
            counts[1]++;
            if (result.getJSONArray("review").getJSONObject(i).getBoolean("correct")) counts[0]++;
        }
        String estimate = "Pre-" + byLevel.keySet().iterator().next();
        for (Map.Entry<String, int[]> e : byLevel.entrySet()) {
            if (e.getValue()[0] * 2 >= e.getValue()[1]) estimate = e.getKey();
        }
        return result.put("lang", lang).put("estimated_cefr", estimate);
    }

    JSONObject track(String track) throws JSONException {
        JSONObject t = content.getJSONObject("tracks").optJSONObject(track);
        if (t == null) throw new ApiServer.Fail(404, "Unknown exam track: " + track);
        return t;
    }

    JSONObject mocks(String track) throws JSONException {
        JSONArray available = new JSONArray();
        JSONObject tracks = content.getJSONObject("tracks");
        for (Iterator<String> it = tracks.keys(); it.hasNext(); ) {
            String id = it.next();
            available.put(new JSONObject().put("track", id).put("title", tracks.getJSONObject(id).optString("title")));
        }
        JSONObject t = track(track);
        JSONObject mock = new JSONObject().put("track", track).put("title", t.optString("title")).put("disclaimer", t.optString("disclaimer"))
                .put("passage", t.optString("passage")).put("duration_sec", t.optInt("duration_sec", 600))
                .put("questions", strip(t.getJSONArray("questions")));
        return ok().put("available_tracks", available).put("mock", mock);
    }

    /** Grades a mock; IELTS gives a band 4.0–9.0 in half steps, TOEFL a score out of 30. */
    JSONObject mockGrade(String track, JSONObject answers) throws JSONException {
        JSONObject t = track(track);
        JSONObject result = grade(t.getJSONArray("questions"), answers);
        float share = result.getInt("score") / (float) Math.max(1, result.getInt("total"));
        String band = "ielts".equals(t.optString("scale"))
                ? "Band " + String.format(Locale.ROOT, "%.1f", Math.round((4f + 5f * share) * 2f) / 2f)
                : Math.round(30f * share) + "/30";
        return result.put("track", track).put("title", t.optString("title")).put("band_or_scale", band);
    }

    JSONArray planTasks() throws JSONException {
        return content.getJSONArray("plan_tasks");
    }

    /** An exact catalog term in any course becomes the term at the same index in the target course. */
    String translate(String text, String target) throws JSONException {
        String wanted = text == null ? "" : text.trim();
        if (!courses.containsKey(target)) return text;
        for (String lang : courses.keySet()) {
            for (int i = 0; i < size(lang); i++) {
                if (text(lang, i).trim().equalsIgnoreCase(wanted)) return text(target, i);
            }
        }
        return text;
    }
}
