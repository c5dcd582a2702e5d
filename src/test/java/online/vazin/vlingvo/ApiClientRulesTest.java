/*
 * Checks how VlingvoApiClient and LingvoStudio handle replies, using one loopback HTTP server
 * whose status and body each case sets through serve. The handler records the Authorization header
 * of every request, so a test can see whether the bearer token was sent. The server's port goes
 * into the vlingvo.server.base system property, which serves as the base address for the requests.
 * The cases cover success, an ok flag of false, error statuses, an oversized body, sign-out on
 * 401, and the missing header once signed out.
 */
package online.vazin.vlingvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.LingvoStudio;
import unnamed.VlingvoApiClient;

/** The API clients' rules, against a server that answers what each case needs. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientRulesTest {
    HttpServer server;
    /**
     * The reply the handler sends next and the Authorization header of the latest request; serve
     * replaces the first two between requests to the same server.
     */
    int status;
    String body;
    String authorization;

    void serve(int status, String body) throws Exception {
        this.status = status;
        this.body = body;
        // The server is created only on the first call in a test; later calls just change the
        // status and body, which the handler reads on every request.
        if (server == null) {
            // Port 0 lets the system pick a free port on the loopback address.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                authorization = exchange.getRequestHeaders().getFirst("Authorization");
                byte[] bytes = this.body.getBytes(StandardCharsets.UTF_8);
                // For HttpServer a length of -1 means no body, which an empty reply needs; 0 would
                // mean a chunked body.
                exchange.sendResponseHeaders(this.status, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
            System.setProperty("vlingvo.server.base", "http://127.0.0.1:" + server.getAddress().getPort());
        }
    }

    @After
    public void stop() {
        // Both tests call serve, so server is set by the time this runs.
        server.stop(0);
    }

    /**
     * Makes one GET and returns the exception message; a call that succeeds fails the test
     * instead.
     */
    static String failure(VlingvoApiClient client) {
        try {
            client.requestJson("/api/v1/profile/professional", "GET", null);
        } catch (Exception e) {
            return e.getMessage();
        }
        fail("no failure");
        return null;
    }

    @Test
    public void bearerTokenOkFlagStatusSignOutAndSizeCap() throws Exception {
        MainActivity activity = Screens.start();
        VlingvoApiClient client = activity.api;
        SharedPreferences auth = activity.getSharedPreferences("tandem-auth-v1", 0);
        // A 40-character token and a user name make the client count as signed in.
        auth.edit().putString("token", "t".repeat(40)).putString("user_name", "Ana").apply();

        serve(200, "{\"ok\":true,\"profile\":{}}");
        assertTrue(client.requestJson("/api/v1/profile/professional", "GET", null).has("profile"));
        assertEquals("Bearer " + "t".repeat(40), authorization);

        // A 200 reply with ok false fails with the server's own error text.
        serve(200, "{\"ok\":false,\"error\":\"Room is full\"}");
        assertEquals("Room is full", failure(client));
        // A 500 fails as HTTP 500 even with ok true, and unlike a 401 it leaves the user signed
        // in.
        serve(500, "{\"ok\":true}");
        assertEquals("HTTP 500", failure(client));
        assertTrue(client.isSignedIn());

        // The padding makes the body longer than 512001 bytes, which the client rejects as too
        // large.
        serve(200, "{\"ok\":true,\"pad\":\"" + "x".repeat(512001) + "\"}");
        assertEquals("Response too large", failure(client));

        // A 401 reports the server's error text and also clears the sign-in, including the stored
        // user name.
        serve(401, "{\"ok\":false,\"error\":\"Token expired\"}");
        assertEquals("Token expired", failure(client));
        assertFalse(client.isSignedIn());
        assertFalse(auth.contains("user_name"));
        // Signed out, no Authorization header is sent.
        serve(200, "{\"ok\":true}");
        // With the token gone, the request goes out without an Authorization header.
        client.requestJson("/api/v1/learn/daily-plan", "POST", null);
        assertEquals(null, authorization);
    }

    @Test
    public void studioRequestsThrowIOExceptionForAnErrorWithNoBody() throws Exception {
        // An error status with an empty body: both studio helpers must still throw an IOException
        // that names the status.
        serve(500, "");
        try {
            LingvoStudio.fetchJson("/api/v1/learn/drills?lang=es");
            fail("no failure");
        } catch (IOException e) {
            assertEquals("HTTP 500", e.getMessage());
        }
        try {
            LingvoStudio.postJson("/api/v1/learn/script-quiz", new JSONObject());
            fail("no failure");
        } catch (IOException e) {
            assertEquals("HTTP 500", e.getMessage());
        }
    }
}
