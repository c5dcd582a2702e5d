/*
 * Stand-in for the app's servers https://api.example (the JSON API under /api/v1/...) and
 * https://audio.example (lesson clips under /audio/v1/clips/<sha256>.mp3), which the test
 * machines lack. Plain http on 127.0.0.1 with the JDK's HttpServer; all state is kept in memory.
 * The app reaches it through -Dvlingvo.server.base=<baseUrl()>. Sign-in tickets become tokens,
 * posted data is stored and returned by later reads, sync merges per user, grading uses keys the
 * server holds (LearnContent), and the leaderboard is computed from the synced snapshots.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each exchange enters handle: clip GETs are answered from the first clip directory holding a file
 * with that hashed name, and all other requests are parsed into a Request. Tandem audio GETs
 * return raw bytes once voice has checked access, and every other request goes through route's
 * method-plus-path switch. Both of these paths run under the server's own lock, so the shared
 * in-memory maps and lists change one request at a time even though four daemon threads serve
 * connections. A thrown Fail becomes its status with an ok-false JSON body, a JSONException
 * becomes 400, and any other exception becomes 500. Sign-in has to happen in order: startSignIn
 * gives a name a ticket, redeemTicket trades that ticket once for a bearer token, and auth then
 * maps the token to its user and records lastActive, which anon falls back on when a request
 * carries no token. One nextId counter numbers rooms, messages, moments, bookings, homework and
 * graded rows alike.
 */
public final class ApiServer {
    static final int MAX_BODY = 4 << 20;
    static final int MAX_VOICE = 260000;
    static final int MAX_ROOM = 8;
    static final String[] TANDEM_FIELDS = {"nickname", "city_label", "native_lang", "learning_lang", "cefr_level",
            "correction_pref", "learning_goal", "bio", "ideal_partner", "voice_intro_text", "avatar_tone", "interests"};
    static final String[] MEMBER_FIELDS = {"nickname", "city_label", "native_lang", "learning_lang", "cefr_level",
            "avatar_tone", "interests", "bio", "voice_intro_url"};

    /** A failed request, answered {"ok":false,"error":message} with its status. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A user and everything the server keeps for them. */
    static final class User {
        final String sub;
        final String name;
        final JSONObject tandem = new JSONObject();
        final JSONObject professional = new JSONObject();
        JSONObject snapshot;
        boolean synced;
        int corrections;
        final List<JSONObject> mistakes = new ArrayList<>();
        final List<JSONObject> cards = new ArrayList<>();
        final List<JSONObject> homework = new ArrayList<>();
        final List<JSONObject> placements = new ArrayList<>();
        final List<JSONObject> mocks = new ArrayList<>();
        final List<JSONObject> certificates = new ArrayList<>();
        /** Ticked daily-plan task ids under "yyyy-MM-dd/lang". */
        final Map<String, Set<String>> planDone = new HashMap<>();

        User(String sub, String name) throws JSONException {
            this.sub = sub;
            this.name = name;
            tandem.put("nickname", name).put("city_label", "").put("native_lang", "fa").put("learning_lang", "en")
                    .put("cefr_level", "B1").put("correction_pref", "all").put("learning_goal", "conversation").put("bio", "")
                    .put("ideal_partner", "").put("voice_intro_text", "").put("avatar_tone", 0).put("interests", new JSONArray());
            professional.put("headline", "").put("timezone_label", "UTC").put("privacy", new JSONObject().put("show_city", false)
                    .put("show_online", true).put("allow_non_partner_dm", true).put("show_on_leaderboard", true));
            snapshot = new JSONObject().put("version", 1).put("language", "").put("attempts", new JSONArray())
                    .put("completions", new JSONArray()).put("saved", new JSONArray()).put("reviews", new JSONArray());
        }
    }

    /** A practice room. */
    static final class Room {
        final int id;
        final String title, topic, lang, level, hostName;
        final Set<String> members = new LinkedHashSet<>();
        final List<JSONObject> messages = new ArrayList<>();

        Room(int id, String title, String topic, String lang, String level, String hostName) {
            this.id = id;
            this.title = title;
            this.topic = topic;
            this.lang = lang;
            this.level = level;
            this.hostName = hostName;
        }

        JSONObject json() throws JSONException {
            return new JSONObject().put("id", id).put("title", title).put("lang", lang).put("level", level).put("host_name", hostName)
                    .put("member_count", members.size()).put("max_participants", MAX_ROOM).put("message_count", messages.size())
                    .put("topic", topic);
        }
    }

    /** One parsed request. */
    static final class Request {
        String method, path, bearer;
        final Map<String, String> query = new HashMap<>();
        JSONObject body = new JSONObject();

        String q(String key) {
            return query.getOrDefault(key, "");
        }
    }

    final HttpServer http;
    final ExecutorService pool;
    final LearnContent learn;
    final File[] clipDirs;
    final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> tickets = new HashMap<>();
    final List<JSONObject> messages = new ArrayList<>();
    final List<JSONObject> moments = new ArrayList<>();
    final List<JSONObject> reports = new ArrayList<>();
    final List<JSONObject> bookings = new ArrayList<>();
    final List<JSONObject> teachers = new ArrayList<>();
    final List<Room> rooms = new ArrayList<>();
    final Map<String, byte[]> audio = new HashMap<>();
    final Map<String, String> audioMime = new HashMap<>();
    final Set<String> blocks = new HashSet<>();
    final Map<String, JSONObject> certificates = new HashMap<>();
    /** Sub of the user of the latest signed-in request; [anon] grade/plan requests are theirs. */
    String lastActive;
    int nextId = 1;

    /** Binds 127.0.0.1:port (0 = any free port); clips are served from the given directories. */
    public ApiServer(int port, File catalogFile, File contentFile, File... clipDirs) throws IOException, JSONException {
        this.learn = new LearnContent(catalogFile, contentFile);
        this.clipDirs = clipDirs;
        JSONArray seed = learn.content.getJSONArray("teachers");
        for (int i = 0; i < seed.length(); i++) teachers.add(new JSONObject(seed.getJSONObject(i).toString()));
        seed = learn.content.getJSONArray("rooms");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject r = seed.getJSONObject(i);
            rooms.add(new Room(nextId++, r.getString("title"), r.optString("topic"), r.optString("lang"), r.optString("level", "All"),
                    r.optString("host_name")));
        }
        seed = learn.content.getJSONArray("tandem_members");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject m = seed.getJSONObject(i);
            User u = new User(m.getString("sub"), m.getString("name"));
            for (String k : TANDEM_FIELDS) if (m.has(k)) u.tandem.put(k, m.get(k));
            users.put(u.sub, u);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 16);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-api");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** The project's own catalog, content.json and clip folders (src/main/assets/audio, stubs/standin/clips). */
    public ApiServer(int port, File projectRoot) throws IOException, JSONException {
        this(port, new File(projectRoot, "src/main/assets/catalog.v2.json"), new File(projectRoot, "stubs/standin/content.json"),
                new File(projectRoot, "src/main/assets/audio"), new File(projectRoot, "stubs/standin/clips"));
    }

    public ApiServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    // ---- HTTP plumbing ----

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/audio/v1/clips/") && ex.getRequestMethod().equals("GET")) {
                serveClip(ex, path.substring("/audio/v1/clips/".length()));
                return;
            }
            int status = 200;
            JSONObject reply;
            try {
                Request r = parse(ex);
                if (r.path.startsWith("/api/v1/tandem/audio/") && r.method.equals("GET")) {
                    byte[] bytes;
                    String mime;
                    synchronized (this) {
                        String id = r.path.substring("/api/v1/tandem/audio/".length());
                        bytes = voice(auth(r), id);
                        mime = audioMime.get(id);
                    }
                    send(ex, 200, mime, bytes);
                    return;
                }
                synchronized (this) {
                    reply = route(r);
                }
            } catch (Fail f) {
                status = f.status;
                reply = new JSONObject().put("ok", false).put("error", f.getMessage());
            } catch (JSONException e) {
                status = 400;
                reply = new JSONObject().put("ok", false).put("error", "Bad request: " + e.getMessage());
            }
            send(ex, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "application/json; charset=utf-8",
                    ("{\"ok\":false,\"error\":" + JSONObject.quote("Server error: " + e) + "}").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    Request parse(HttpExchange ex) throws IOException, JSONException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                r.query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) r.bearer = auth.substring(7).trim();
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = in.readNBytes(MAX_BODY + 1);
            if (body.length > MAX_BODY) throw new Fail(413, "Request too large");
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) r.body = new JSONObject(text);
        }
        return r;
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** GET /audio/v1/clips/<sha256>.mp3 from the clip directories, exact length, uncompressed. */
    void serveClip(HttpExchange ex, String name) throws IOException {
        if (name.matches("[a-f0-9]{64}\\.mp3")) {
            for (File dir : clipDirs) {
                File f = new File(dir, name);
                if (f.isFile()) {
                    ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
                    ex.sendResponseHeaders(200, f.length());
                    try (OutputStream out = ex.getResponseBody()) {
                        Files.copy(f.toPath(), out);
                    }
                    return;
                }
            }
        }
        send(ex, 404, "application/json; charset=utf-8", "{\"ok\":false,\"error\":\"Clip not found\"}".getBytes(StandardCharsets.UTF_8));
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("ok", true);
    }

    static String now() {
        return Instant.now().toString();
    }

    /** The user of a valid bearer token, else 401. */
    User auth(Request r) {
        String sub = r.bearer == null ? null : tokens.get(r.bearer);
        if (sub == null) throw new Fail(401, "Sign-in required");
        lastActive = sub;
        return users.get(sub);
    }

    /** [anon] requests: the token's user if one is sent, else the most recently active signed-in user (or null). */
    User anon(Request r) {
        String sub = r.bearer == null ? null : tokens.get(r.bearer);
        return users.get(sub != null ? sub : lastActive == null ? "" : lastActive);
    }

    static JSONObject find(List<JSONObject> list, String key, String value, String missing) {
        for (JSONObject o : list) if (o.optString(key).equals(value)) return o;
        throw new Fail(404, missing);
    }

    static String required(JSONObject body, String key, String label) {
        String v = body.optString(key).trim();
        if (v.isEmpty()) throw new Fail(400, label + " is required");
        return v;
    }

    JSONObject route(Request r) throws Exception {
        String lang = r.q("lang");
        JSONObject b = r.body;
        JSONObject answers = b.optJSONObject("answers") == null ? new JSONObject() : b.optJSONObject("answers");
        switch (r.method + " " + r.path) {
            // sign-in
            case "GET /auth/mobile/start": return startSignIn(r.q("name").trim());
            case "POST /api/v1/tandem/mobile-ticket": return redeemTicket(b.optString("ticket"));
            // learn content and grading
            case "GET /api/v1/learn/grammar-guide": return learn.grammarGuide(lang);
            case "GET /api/v1/learn/drills": return learn.drills(lang);
            case "GET /api/v1/learn/stories": return learn.stories(lang);
            case "GET /api/v1/learn/listening": return learn.listening(lang);
            case "GET /api/v1/learn/daily-plan": return dailyPlan(anon(r), lang);
            case "POST /api/v1/learn/daily-plan": return togglePlan(auth(r), b);
            case "GET /api/v1/learn/speaking-prompts": return learn.speaking(lang);
            case "POST /api/v1/learn/speaking-prompts/evaluate":
                return learn.evaluateSpeaking(b.optString("lang"), b.optString("prompt_id"), b.optString("spoken_text"));
            case "GET /api/v1/learn/flashcards": return learn.flashcards(lang, anon(r) == null ? List.of() : anon(r).cards);
            case "POST /api/v1/learn/flashcards": return addCard(auth(r), b);
            case "GET /api/v1/learn/dictionary": return learn.dictionary(lang, r.q("trans"), r.q("q"));
            case "GET /api/v1/learn/mistakes": return ok().put("mistakes", new JSONArray(auth(r).mistakes));
            case "POST /api/v1/learn/mistakes": return mistake(auth(r), b);
            case "GET /api/v1/learn/writing-prompts": return learn.writingPrompts(lang);
            case "POST /api/v1/learn/writing-submit": return learn.writingSubmit(b.optString("lang"), b.optString("prompt_id"), b.optString("text"));
            case "GET /api/v1/learn/script-lab": return learn.scriptLab(lang);
            case "GET /api/v1/learn/conjugation": return learn.conjugation(lang);
            case "POST /api/v1/learn/script-quiz": return learn.scriptGrade(b.optString("lang"), answers);
            case "POST /api/v1/learn/conjugation/grade": return learn.conjugationGrade(b.optString("lang"), answers);
            case "GET /api/v1/learn/offline-bundle": return bundle(lang, anon(r));
            case "GET /api/v1/learn/leaderboard": return leaderboard();
            case "GET /api/v1/learn/placement": return learn.placement(lang);
            case "POST /api/v1/learn/placement/grade": return gradePlacement(anon(r), b.optString("lang"), answers);
            case "GET /api/v1/exams/mocks": return learn.mocks(r.q("track").isEmpty() ? "ielts_academic" : r.q("track"));
            case "POST /api/v1/exams/mocks/grade": return gradeMock(anon(r), b.optString("track", "ielts_academic"), answers);
            // profile, certificates, sync
            case "GET /api/v1/profile/professional": return professional(auth(r));
            case "POST /api/v1/profile/professional": return saveProfessional(auth(r), b);
            case "GET /api/v1/profile/achievements": return achievements(auth(r));
            case "GET /api/v1/profile/certificates": {
                User u = auth(r);
                return ok().put("certificates", new JSONArray(u.certificates)).put("eligible_placements", new JSONArray(u.placements))
                        .put("eligible_mocks", new JSONArray(u.mocks));
            }
            case "POST /api/v1/profile/certificates": return issueCertificate(auth(r), b.optString("source_kind"), b.optInt("source_row_id", -1));
            case "GET /api/v1/profile/certificates/verify": {
                JSONObject cert = certificates.get(r.q("code").trim().toUpperCase(Locale.ROOT));
                if (cert == null) throw new Fail(404, "Code not found");
                return ok().put("certificate", cert);
            }
            case "POST /api/v1/sync/progress": return sync(auth(r), b);
            // rooms and classes
            case "GET /api/v1/connect/rooms": {
                JSONArray list = new JSONArray();
                for (Room room : rooms) list.put(room.json());
                return ok().put("rooms", list);
            }
            case "GET /api/v1/connect/rooms/audio/config":
                // No WebRTC relay in the stand-in: live audio is reported off.
                return ok().put("webrtc_mesh_audio", false).put("max_audio_peers", 6);
            case "POST /api/v1/connect/rooms/create": return createRoom(auth(r), b);
            case "POST /api/v1/connect/rooms/join": {
                User u = auth(r);
                Room room = room(b.optInt("room_id", -1));
                if (!room.members.contains(u.sub) && room.members.size() >= MAX_ROOM) throw new Fail(409, "Room is full");
                room.members.add(u.sub);
                return ok().put("room_id", room.id).put("messages", new JSONArray(room.messages));
            }
            case "POST /api/v1/connect/rooms/message": {
                User u = auth(r);
                Room room = room(b.optInt("room_id", -1));
                room.members.add(u.sub);
                room.messages.add(new JSONObject().put("id", nextId++).put("sender_sub", u.sub).put("sender_name", u.name)
                        .put("body_text", required(b, "body_text", "Message")).put("created_at", now()));
                return ok().put("room_id", room.id).put("messages", new JSONArray(room.messages));
            }
            case "GET /api/v1/classes/directory": return ok().put("teachers", new JSONArray(teachers));
            case "POST /api/v1/classes/bookings/request": return book(auth(r), b);
            case "POST /api/v1/classes/apply": return apply(auth(r), b);
            case "GET /api/v1/classes/homework": return ok().put("as_student_homework", new JSONArray(auth(r).homework));
            case "POST /api/v1/classes/homework": {
                User u = auth(r);
                if (!"submit".equals(b.optString("action"))) throw new Fail(400, "Unknown action");
                JSONObject hw = find(u.homework, "id", String.valueOf(b.optInt("homework_id", -1)), "Homework not found");
                return ok().put("homework", hw.put("status", "completed").put("student_answer", required(b, "student_answer", "Answer")));
            }
            // tandem
            case "GET /api/v1/tandem/hub": return hub(auth(r));
            case "GET /api/v1/tandem/messages": {
                User u = auth(r);
                User partner = visible(u, r.q("partner"));
                JSONArray thread = new JSONArray();
                for (JSONObject m : messages) if (between(m, u.sub, partner.sub)) thread.put(m);
                return ok().put("partner", member(partner)).put("messages", thread);
            }
            case "GET /api/v1/tandem/member": return ok().put("member", member(visible(auth(r), r.q("id"))));
            case "POST /api/v1/tandem/messages": return sendMessage(auth(r), b);
            case "POST /api/v1/tandem/profile": return saveTandemProfile(auth(r), b);
            case "POST /api/v1/tandem/translate":
                auth(r);
                return ok().put("translated_text", learn.translate(b.optString("text"), b.optString("target_lang")));
            case "POST /api/v1/tandem/moments": {
                User u = auth(r);
                JSONObject moment = new JSONObject().put("id", String.valueOf(nextId++)).put("author_sub", u.sub).put("author_name", u.name)
                        .put("lang", b.optString("lang")).put("body_text", required(b, "body_text", "Text"))
                        .put("corrections", new JSONArray()).put("created_at", now());
                moments.add(moment);
                return ok().put("moment", moment);
            }
            case "POST /api/v1/tandem/moments/correct": {
                User u = auth(r);
                JSONObject moment = find(moments, "id", b.optString("moment_id"), "Moment not found");
                if (blocked(u.sub, moment.getString("author_sub"))) throw new Fail(404, "Moment not found");
                moment.getJSONArray("corrections").put(new JSONObject().put("corrected_text", required(b, "corrected_text", "Correction"))
                        .put("explanation", b.optString("explanation")).put("author_name", u.name).put("author_sub", u.sub)
                        .put("created_at", now()));
                u.corrections++;
                return ok().put("moment", moment);
            }
            case "POST /api/v1/tandem/safety/block": {
                User u = auth(r);
                User target = user(b.optString("target_id"));
                blocks.add(u.sub + "|" + target.sub);
                blocks.add(target.sub + "|" + u.sub);
                return ok();
            }
            case "POST /api/v1/tandem/safety/report": {
                User u = auth(r);
                User target = user(b.optString("target_id"));
                reports.add(new JSONObject().put("reporter_sub", u.sub).put("target_sub", target.sub).put("reason", b.optString("reason"))
                        .put("details", b.optString("details")).put("created_at", now()));
                return ok();
            }
            default:
                throw new Fail(404, "Not found: " + r.method + " " + r.path);
        }
    }

    // ---- sign-in ----

    JSONObject startSignIn(String name) throws JSONException {
        if (name.isEmpty()) throw new Fail(400, "name is required");
        User u = null;
        for (User x : users.values()) if (x.name.equals(name)) u = x;
        if (u == null) {
            u = new User("u" + hex(8), name);
            users.put(u.sub, u);
        }
        String ticket = hex(16);
        tickets.put(ticket, u.sub);
        return ok().put("ticket", ticket).put("link", "vlingvo://auth?ticket=" + ticket)
                .put("user", new JSONObject().put("sub", u.sub).put("name", u.name));
    }

    JSONObject redeemTicket(String ticket) throws JSONException {
        String sub = tickets.remove(ticket);
        if (sub == null) throw new Fail(400, "Unknown or used ticket");
        String token = hex(20);
        tokens.put(token, sub);
        lastActive = sub;
        return ok().put("token", token).put("user", new JSONObject().put("sub", sub).put("name", users.get(sub).name));
    }

    // ---- learn ----

    JSONObject dailyPlan(User u, String lang) throws JSONException {
        learn.course(lang);
        Set<String> done = u == null ? Set.of() : u.planDone.getOrDefault(LocalDate.now() + "/" + lang, Set.of());
        JSONArray tasks = new JSONArray();
        JSONArray all = learn.planTasks();
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = new JSONObject(all.getJSONObject(i).toString());
            tasks.put(t.put("done", done.contains(t.getString("id"))));
        }
        return ok().put("lang", lang).put("streak_freezes", 1).put("tasks", tasks);
    }

    JSONObject togglePlan(User u, JSONObject b) throws JSONException {
        String lang = b.optString("focus_lang");
        learn.course(lang);
        String task = required(b, "toggle_task", "Task");
        Set<String> done = u.planDone.computeIfAbsent(LocalDate.now() + "/" + lang, k -> new HashSet<>());
        if (!done.remove(task)) done.add(task);
        return ok().put("task", task).put("done", done.contains(task));
    }

    JSONObject addCard(User u, JSONObject b) throws JSONException {
        if (!"add".equals(b.optString("action"))) throw new Fail(400, "Unknown action");
        learn.course(b.optString("lang"));
        JSONObject card = new JSONObject().put("lang", b.optString("lang")).put("front", required(b, "front", "Phrase"))
                .put("back", required(b, "back", "Translation"));
        u.cards.add(card);
        return ok().put("card", card);
    }

    JSONObject mistake(User u, JSONObject b) throws JSONException {
        String phrase = required(b, "phrase", "Phrase");
        String lang = b.optString("lang");
        JSONObject existing = null;
        for (JSONObject m : u.mistakes) if (m.optString("lang").equals(lang) && m.optString("phrase").equals(phrase)) existing = m;
        switch (b.optString("action")) {
            case "add":
                if (existing == null) {
                    u.mistakes.add(new JSONObject().put("phrase", phrase).put("meaning", b.optString("meaning")).put("lang", lang)
                            .put("added_at", now()));
                }
                return ok().put("count", u.mistakes.size());
            case "master":
                u.mistakes.remove(existing);
                return ok().put("count", u.mistakes.size());
            default:
                throw new Fail(400, "Unknown action");
        }
    }

    JSONObject bundle(String lang, User u) throws JSONException {
        return ok().put("lang", lang).put("grammar_guide", learn.grammarGuide(lang)).put("drills", learn.drills(lang))
                .put("stories", learn.stories(lang)).put("listening", learn.listening(lang)).put("speaking", learn.speaking(lang))
                .put("flashcards", learn.flashcards(lang, u == null ? List.of() : u.cards)).put("writing", learn.writingPrompts(lang))
                .put("script_lab", learn.scriptLab(lang)).put("conjugation_lab", learn.conjugation(lang));
    }

    JSONObject gradePlacement(User u, String lang, JSONObject answers) throws JSONException {
        JSONObject result = learn.placementGrade(lang, answers);
        if (u != null) {
            int id = nextId++;
            u.placements.add(new JSONObject().put("id", id).put("lang", lang).put("estimated_cefr", result.getString("estimated_cefr")));
            result.put("placement_id", id);
        }
        return result;
    }

    JSONObject gradeMock(User u, String track, JSONObject answers) throws JSONException {
        JSONObject result = learn.mockGrade(track, answers);
        if (u != null) {
            int id = nextId++;
            u.mocks.add(new JSONObject().put("id", id).put("track", track).put("band_or_scale", result.getString("band_or_scale"))
                    .put("title", result.getString("title")));
            result.put("mock_id", id);
        }
        return result;
    }

    // ---- progress, profile, certificates ----

    /** Union of two row lists by key; with keepBest the row with the higher "best" wins, else the first one. */
    static JSONArray union(JSONArray mine, JSONArray theirs, Function<JSONObject, String> key, boolean keepBest) {
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        for (JSONArray list : new JSONArray[] {mine, theirs}) {
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject row = list.optJSONObject(i);
                if (row == null) continue;
                JSONObject old = rows.get(key.apply(row));
                if (old == null || keepBest && row.optInt("best") > old.optInt("best")) rows.put(key.apply(row), row);
            }
        }
        return new JSONArray(rows.values());
    }

    JSONObject sync(User u, JSONObject b) throws JSONException {
        JSONObject in = b.optJSONObject("snapshot");
        if (in == null) throw new Fail(400, "snapshot is required");
        JSONObject old = u.snapshot;
        Function<JSONObject, String> term = o -> o.optString("course") + "/" + o.optInt("term");
        u.snapshot = new JSONObject().put("version", 1).put("language", in.optString("language", old.optString("language")))
                .put("attempts", union(old.optJSONArray("attempts"), in.optJSONArray("attempts"), o -> o.optString("id"), false))
                .put("completions", union(old.optJSONArray("completions"), in.optJSONArray("completions"), o -> o.optString("module"), true))
                .put("saved", union(old.optJSONArray("saved"), in.optJSONArray("saved"), term, false))
                .put("reviews", union(old.optJSONArray("reviews"), in.optJSONArray("reviews"), term, false));
        u.synced = true;
        return ok().put("device_label", b.optString("device_label")).put("snapshot", u.snapshot);
    }

    /** xp = Σ attempt score × 10, streak = consecutive attempt days up to today (or yesterday), completions, latest course. */
    JSONObject stats(User u) throws JSONException {
        JSONArray attempts = u.snapshot.getJSONArray("attempts");
        int xp = 0;
        Set<String> days = new HashSet<>();
        long latest = Long.MIN_VALUE;
        String path = u.snapshot.optString("language");
        for (int i = 0; i < attempts.length(); i++) {
            JSONObject a = attempts.getJSONObject(i);
            xp += a.optInt("score") * 10;
            days.add(a.optString("day"));
            if (a.optLong("created") >= latest) {
                latest = a.optLong("created");
                path = a.optString("course");
            }
        }
        LocalDate day = LocalDate.now();
        if (!days.contains(day.toString())) day = day.minusDays(1);
        int streak = 0;
        while (streak < 400 && days.contains(day.toString())) {
            streak++;
            day = day.minusDays(1);
        }
        return new JSONObject().put("xp", xp).put("streak", streak)
                .put("completed_lessons_count", u.snapshot.getJSONArray("completions").length())
                .put("helpful_corrections_given", u.corrections).put("active_path", path);
    }

    JSONObject leaderboard() throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (User u : users.values()) {
            if (!u.synced || !u.professional.getJSONObject("privacy").optBoolean("show_on_leaderboard", true)) continue;
            JSONObject s = stats(u);
            rows.add(new JSONObject().put("display_name", u.name).put("xp", s.getInt("xp")).put("streak", s.getInt("streak"))
                    .put("completed_lessons", s.getInt("completed_lessons_count")).put("active_path", s.getString("active_path")));
        }
        rows.sort((a, c) -> c.optInt("xp") != a.optInt("xp") ? c.optInt("xp") - a.optInt("xp")
                : a.optString("display_name").compareTo(c.optString("display_name")));
        JSONArray entries = new JSONArray();
        for (int i = 0; i < rows.size(); i++) entries.put(rows.get(i).put("rank", i + 1));
        return ok().put("entries", entries);
    }

    JSONObject professional(User u) throws JSONException {
        JSONObject p = new JSONObject(u.professional.toString()).put("display_name", u.name).put("stats", stats(u));
        return ok().put("profile", p);
    }

    JSONObject saveProfessional(User u, JSONObject b) throws JSONException {
        if (b.has("headline")) u.professional.put("headline", b.optString("headline").trim());
        if (b.has("timezone_label")) u.professional.put("timezone_label", b.optString("timezone_label").trim());
        JSONObject privacy = b.optJSONObject("privacy");
        if (privacy != null) {
            for (String k : new String[] {"show_city", "show_online", "allow_non_partner_dm", "show_on_leaderboard"}) {
                if (privacy.has(k)) u.professional.getJSONObject("privacy").put(k, privacy.optBoolean(k));
            }
        }
        return professional(u);
    }

    JSONObject achievements(User u) throws JSONException {
        JSONObject s = stats(u);
        Object[][] badges = {
            {"First lesson", s.getInt("completed_lessons_count") >= 1},
            {"100 XP", s.getInt("xp") >= 100},
            {"7-day streak", s.getInt("streak") >= 7},
            {"10 corrections", u.corrections >= 10},
            {"First certificate", !u.certificates.isEmpty()},
        };
        JSONArray list = new JSONArray();
        int earned = 0;
        for (Object[] badge : badges) {
            list.put(new JSONObject().put("title", badge[0]).put("earned", badge[1]));
            if ((Boolean) badge[1]) earned++;
        }
        return ok().put("earned_count", earned).put("badges", list);
    }

    JSONObject issueCertificate(User u, String kind, int rowId) throws JSONException {
        List<JSONObject> source = "placement".equals(kind) ? u.placements : "exam_mock".equals(kind) ? u.mocks : null;
        if (source == null) throw new Fail(400, "Unknown source_kind");
        JSONObject row = find(source, "id", String.valueOf(rowId), "Result not eligible");
        source.remove(row);
        String code;
        do {
            code = "VL-" + LocalDate.now().getYear() + "-" + hex(4).toUpperCase(Locale.ROOT);
        } while (certificates.containsKey(code));
        boolean placement = source == u.placements;
        JSONObject cert = new JSONObject().put("cert_code", code).put("holder_name", u.name)
                .put("subject_label", placement ? learn.langName(row.getString("lang"), "en") + " CEFR placement" : row.getString("title"))
                .put("result_label", placement ? row.getString("estimated_cefr") : row.getString("band_or_scale"))
                .put("issued_at", LocalDate.now().toString());
        certificates.put(code, cert);
        u.certificates.add(cert);
        return ok().put("certificate", cert);
    }

    // ---- rooms and classes ----

    Room room(int id) {
        for (Room room : rooms) if (room.id == id) return room;
        throw new Fail(404, "Room not found");
    }

    JSONObject createRoom(User u, JSONObject b) throws JSONException {
        String title = required(b, "title", "Room title");
        String lang = b.optString("lang", "en");
        learn.course(lang);
        Room room = new Room(nextId++, title, b.optString("topic").trim(), lang, b.optString("level", "All"), u.name);
        room.members.add(u.sub);
        rooms.add(room);
        return ok().put("room", room.json());
    }

    JSONObject book(User u, JSONObject b) throws JSONException {
        JSONObject teacher = find(teachers, "teacher_sub", b.optString("teacher_sub"), "Tutor not found");
        String lang = b.optString("lang");
        learn.course(lang);
        JSONObject booking = new JSONObject().put("id", nextId++).put("student_sub", u.sub).put("teacher_sub", teacher.getString("teacher_sub"))
                .put("lang", lang).put("preferred_time", b.optString("preferred_time")).put("status", "requested").put("created_at", now());
        bookings.add(booking);
        u.homework.add(new JSONObject().put("id", nextId++).put("title", "Trial lesson prep · " + teacher.optString("display_name"))
                .put("status", "assigned").put("lesson_notes", "Before your trial, write three sentences about yourself in "
                        + learn.langName(lang, "en") + ".").put("student_answer", "").put("booking_id", booking.getInt("id")));
        return ok().put("booking", booking);
    }

    JSONObject apply(User u, JSONObject b) throws JSONException {
        teachers.removeIf(t -> t.optString("teacher_sub").equals(u.sub));
        String name = b.optString("display_name").trim();
        JSONObject teacher = new JSONObject().put("teacher_sub", u.sub).put("display_name", name.isEmpty() ? u.name : name)
                .put("timezone_label", b.optString("timezone_label", "UTC")).put("availability_count", 0).put("bio", b.optString("bio").trim())
                .put("teaches", b.optString("teaches")).put("speaks", b.optString("speaks")).put("credentials", b.optString("credentials"))
                .put("trial_offered", b.optBoolean("trial_offered"));
        teachers.add(teacher);
        return ok().put("teacher", teacher);
    }

    // ---- tandem ----

    User user(String sub) {
        User u = users.get(sub);
        if (u == null) throw new Fail(404, "Member not found");
        return u;
    }

    boolean blocked(String a, String b) {
        return blocks.contains(a + "|" + b);
    }

    /** Another user as seen by u: 404 when unknown or blocked. */
    User visible(User u, String sub) {
        User other = user(sub);
        if (blocked(u.sub, other.sub)) throw new Fail(404, "Member not found");
        return other;
    }

    static boolean between(JSONObject m, String a, String b) {
        String from = m.optString("sender_sub");
        String to = m.optString("recipient_sub");
        return from.equals(a) && to.equals(b) || from.equals(b) && to.equals(a);
    }

    JSONObject member(User u) throws JSONException {
        JSONObject m = new JSONObject().put("sub", u.sub).put("name", u.name);
        for (String k : MEMBER_FIELDS) if (u.tandem.has(k)) m.put(k, u.tandem.get(k));
        return m;
    }

    JSONObject hub(User u) throws JSONException {
        JSONArray partners = new JSONArray();
        JSONArray suggestions = new JSONArray();
        List<JSONObject> recent = new ArrayList<>(messages);
        Collections.reverse(recent);
        Set<String> seen = new HashSet<>();
        for (JSONObject m : recent) {
            String other = m.optString("sender_sub").equals(u.sub) ? m.optString("recipient_sub") : m.optString("sender_sub");
            if (between(m, u.sub, other) && !other.equals(u.sub) && !blocked(u.sub, other) && seen.add(other)) {
                partners.put(member(users.get(other)).put("last_message", m));
            }
        }
        for (User other : users.values()) {
            if (!other.sub.equals(u.sub) && !seen.contains(other.sub) && !blocked(u.sub, other.sub)) suggestions.put(member(other));
        }
        JSONArray feed = new JSONArray();
        for (int i = moments.size() - 1; i >= 0; i--) {
            if (!blocked(u.sub, moments.get(i).getString("author_sub"))) feed.put(moments.get(i));
        }
        return ok().put("me", new JSONObject().put("sub", u.sub).put("name", u.name).put("profile", u.tandem))
                .put("partners", partners).put("suggestions", suggestions).put("moments", feed);
    }

    byte[] decodeVoice(String b64) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "Audio is not base64");
        }
        if (bytes.length == 0) throw new Fail(400, "Audio is empty");
        if (bytes.length > MAX_VOICE) throw new Fail(413, "Voice message too large");
        return bytes;
    }

    JSONObject sendMessage(User u, JSONObject b) throws JSONException {
        User to = visible(u, b.optString("recipient_sub"));
        String id = String.valueOf(nextId++);
        String kind = b.optString("kind", "text");
        JSONObject m = new JSONObject().put("id", id).put("sender_sub", u.sub).put("sender_name", u.name).put("recipient_sub", to.sub)
                .put("kind", kind).put("body_text", "").put("audio_url", "").put("duration_ms", 0).put("original_text", "")
                .put("corrected_text", "").put("explanation", "").put("reply_to_id", b.optString("reply_to_id")).put("created_at", now());
        switch (kind) {
            case "text":
                m.put("body_text", required(b, "body_text", "Message"));
                break;
            case "correction":
                m.put("original_text", b.optString("original_text")).put("corrected_text", required(b, "corrected_text", "Correction"))
                        .put("explanation", b.optString("explanation")).put("body_text", b.optString("corrected_text").trim());
                u.corrections++;
                break;
            case "voice":
                audio.put(id, decodeVoice(b.optString("audio_b64")));
                audioMime.put(id, b.optString("audio_mime", "audio/mp4"));
                m.put("audio_url", "/api/v1/tandem/audio/" + id).put("duration_ms", b.optInt("duration_ms"));
                break;
            default:
                throw new Fail(400, "Unknown message kind");
        }
        messages.add(m);
        return ok().put("message", m);
    }

    JSONObject saveTandemProfile(User u, JSONObject b) throws JSONException {
        for (String k : TANDEM_FIELDS) if (b.has(k)) u.tandem.put(k, b.get(k));
        if (!b.optString("voice_intro_b64").isEmpty()) {
            String id = "intro-" + u.sub;
            audio.put(id, decodeVoice(b.optString("voice_intro_b64")));
            audioMime.put(id, "audio/mp4");
            u.tandem.put("voice_intro_url", "/api/v1/tandem/audio/" + id).put("voice_intro_ms", b.optInt("voice_intro_ms"));
        }
        return ok().put("profile", u.tandem);
    }

    /** Stored voice bytes: intros for any signed-in user, message audio only for its sender and recipient. */
    byte[] voice(User u, String id) {
        byte[] bytes = audio.get(id);
        boolean allowed = id.startsWith("intro-");
        for (JSONObject m : messages) {
            if (m.optString("id").equals(id) && (m.optString("sender_sub").equals(u.sub) || m.optString("recipient_sub").equals(u.sub))) {
                allowed = true;
            }
        }
        if (bytes == null || !allowed) throw new Fail(404, "Audio not found");
        return bytes;
    }
}
