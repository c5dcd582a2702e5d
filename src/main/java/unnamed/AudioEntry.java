/*
 * Describes one audio clip, parsed from JSON and checked against the course catalog inside the
 * constructor. Any mismatch throws IOException, and a missing or mistyped field throws
 * JSONException from the getters. A constructed entry has therefore passed every check.
 */
package unnamed;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AudioEntry {
    public final String key;
    public final String url;
    public final String sha256;
    public final int bytes;

    public final boolean isRemote;

    public AudioEntry(String key, JSONObject json, boolean isRemote, CourseCatalog catalog) throws IOException, JSONException {
        this.key = key;
        // The key must be the course and index joined by a colon; for example, course "x" with
        // index 7 needs key "x:7".
        String scriptUrl = json.getString("course");
        int index = json.getInt("index");
        String text = json.getString("text");
        this.url = json.getString("url");
        // The hash must be exactly 64 lowercase hex digits, and the url must name that hash as an
        // mp3 clip.
        this.sha256 = json.getString("sha256");
        // The size must lie between 128 and 2097152 bytes inclusive.
        this.bytes = json.getInt("bytes");
        this.isRemote = isRemote;
        // The entry must match the catalog term and point to its own hash-named clip of a sane size.
        if (!key.equals(scriptUrl + ":" + index) || !catalog.hasTerm(scriptUrl, index) || !catalog.getTerm(scriptUrl, index).optString("text").equals(text) || !this.sha256.matches("[a-f0-9]{64}") || !url.equals("/audio/v1/clips/" + this.sha256 + ".mp3") || bytes < 128 || bytes > 1048576 * 2) {
            throw new IOException("Invalid audio entry");
        }
    }
}
