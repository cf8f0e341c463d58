/*
 * Saves unexpired tokens for platforms 0 and 1 and posts one text to every signed-in platform. A
 * local HttpServer on a free loopback port, named in the cloud.server property, records each
 * request body by path. It accepts the post on /me/feed and refuses every other path with 401. The
 * test checks the per-platform results and the sent parameters, and that a new SnsManager counts
 * only one signed-in platform after the refusal.
 */
package com.pelrofen.snslogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Posting one text to every signed-in platform, through a local server standing in for theirs. */
@RunWith(RobolectricTestRunner.class)
public class SnsManagerTest {
    @Test
    public void postsToEachSignedInPlatformAndDropsARefusedToken() throws Exception {
        // The handler runs on the server's threads, hence a concurrent map; a second request to
        // the same path replaces the first body.
        final Map<String, String> posted = new ConcurrentHashMap<String, String>();
        // Port 0 takes any free port; a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The whole form body is URL-decoded, so checks can look for plain text such as
            // "message=My scan".
            posted.put(path, URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8"));
            // Facebook takes the post; Twitter turns the token down
            boolean taken = path.equals("/me/feed");
            // A 200 answer carries a post id; the 401 answer carries error code 89.
            byte[] answer = (taken ? "{\"id\":\"10_20\"}" : "{\"errors\":[{\"code\":89}]}").getBytes("UTF-8");
            // The declared length is the byte count of the UTF-8 answer, not its character count.
            exchange.sendResponseHeaders(taken ? 200 : 401, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.setProperty("cloud.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Locale.setDefault(Locale.US);
        try {
            Context context = RuntimeEnvironment.getApplication();
            // i is used as the platform id, so tokens are saved for platforms 0 and 1.
            for (int i = 0; i < 2; i++) {
                AccessToken token = new AccessToken();
                token.setAccessToken("token" + i);
                token.setRefreshToken("secret" + i);
                // The tokens expire an hour from now, so both count as signed in.
                token.setExpiresTime(System.currentTimeMillis() + 3600000);
                SnsPlatform.createPlatform(context, i).saveToken(token);
            }
            SnsManager manager = new SnsManager(context);
            assertEquals(2, manager.countAuthorized());

            HashMap<Integer, Boolean> results = manager.postToAll("My scan", null, false, 0);

            assertEquals(Boolean.TRUE, results.get(0));
            assertEquals(Boolean.FALSE, results.get(1));
            assertTrue(posted.get("/me/feed").contains("message=My scan"));
            assertTrue(posted.get("/me/feed").contains("access_token=token0"));
            assertTrue(posted.get("/1.1/statuses/update.json").contains("status=My scan"));
            // A new manager reads the saved tokens again; the refused platform's token is gone.
            assertEquals(1, new SnsManager(context).countAuthorized());
        } finally {
            // Cleared in finally, so later tests in the same JVM do not inherit the address.
            System.clearProperty("cloud.server");
            server.stop(0);
        }
    }
}
