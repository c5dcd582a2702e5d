/*
 * The one place the server base is read: the system property vlingvo.server.base, when set,
 * replaces both the API host and the audio clip host (read on every call).
 */
package unnamed;

public final class ServerConfig {
    static String base(String literal) { String b = System.getProperty("vlingvo.server.base"); return b != null ? b : literal; }
    public static String apiBase()   { return base("https://api.example"); }
    public static String audioBase() { return base("https://audio.example"); }
}
