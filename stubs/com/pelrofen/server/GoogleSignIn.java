// Stands in for Google's OAuth 2 sign-in (accounts.google.com), which the cloud print account signs
// in through (webstorage.googleaccount): the sign-in page signs the user in at once and sends the
// browser back to the app's redirect with a code; the token endpoint trades a code (once) or a
// refresh token for an access token, which cloud print (CloudServer) accepts until it runs out; the
// sign-out page answers that the user is signed out. CloudServer hands /o/oauth2/ and /Logout on to it.
package com.pelrofen.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

class GoogleSignIn implements HttpHandler {
	static final long LIFE = 3600;
	final SecureRandom random = new SecureRandom();
	final Map<String, String> codes = new HashMap<String, String>(); // code -> scope
	final Map<String, String> refreshTokens = new HashMap<String, String>(); // refresh token -> scope
	final Map<String, Long> accessTokens = new HashMap<String, Long>(); // access token -> expiry (ms)

	String newKey(String prefix) {
		return prefix + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	/** Whether cloud print takes the access token: it was given here and has not run out. */
	synchronized boolean isSignedIn(String accessToken) {
		Long expiry = accessTokens.get(accessToken);
		return expiry != null && expiry > System.currentTimeMillis();
	}

	static Map<String, String> form(String text) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (text != null)
			for (String pair : text.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0)
					q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		return q;
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status = 200;
		String type = "text/html; charset=utf-8", answer;
		if (path.equals("/o/oauth2/auth")) {
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			String redirect = q.get("redirect_uri");
			if (redirect == null || !"code".equals(q.get("response_type")) || q.get("client_id") == null) {
				status = 400;
				answer = "<html><body>Error: invalid_request</body></html>";
			} else {
				String code = newKey("4/");
				codes.put(code, q.get("scope"));
				status = 302;
				ex.getResponseHeaders().set("Location", redirect + (URI.create(redirect).getPath().isEmpty() ? "/" : "") + "?code=" + code);
				answer = "";
			}
		} else if (path.equals("/o/oauth2/token") && "POST".equals(ex.getRequestMethod())) {
			Map<String, String> q = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String grant = q.get("grant_type");
			String scope = "authorization_code".equals(grant) ? codes.remove(q.get("code"))
					: "refresh_token".equals(grant) ? refreshTokens.get(q.get("refresh_token")) : null;
			type = "application/json";
			if (scope == null) {
				status = 400;
				answer = "{\"error\":\"invalid_grant\"}";
			} else {
				String access = newKey("ya29.");
				accessTokens.put(access, System.currentTimeMillis() + LIFE * 1000);
				answer = "{\"access_token\":\"" + access + "\",\"expires_in\":" + LIFE + ",\"token_type\":\"Bearer\"";
				if ("authorization_code".equals(grant)) {
					String refresh = newKey("1/");
					refreshTokens.put(refresh, scope);
					answer += ",\"refresh_token\":\"" + refresh + "\"";
				}
				answer += "}";
			}
		} else if (path.equals("/Logout")) {
			answer = "<html><body>You are signed out.</body></html>";
		} else {
			status = 404;
			answer = "<html><body>Not found</body></html>";
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		if (out.length > 0)
			ex.getResponseBody().write(out);
		ex.close();
	}
}
