// Stands in for the social networks that the share, like, reward and send screens sign in to and
// post to: Facebook (its sign-in dialog and the Graph API's me, feed and photos), Twitter (OAuth
// 1.0a sign-in; status, retweet and follow) and Sina Weibo (OAuth 2 sign-in; status, picture,
// repost and follow). CloudServer hands it each request on these networks' paths, since
// api.CloudSession.serverUrl puts the cloud server in place of their hosts too. Each sign-in page
// lets the device's user allow the app by one link; the tokens given are kept, and so is each post
// or follow made with one, per network; a request with another token is refused as the network
// refuses it.
package com.pelrofen.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnsServer {
	static final String FACEBOOK = "facebook", TWITTER = "twitter", WEIBO = "weibo";
	/** The device user's id on each network. */
	static final Map<String, String> USERS = Map.of(FACEBOOK, "100001", TWITTER, "200001", WEIBO, "300001");
	static final Pattern QUOTED = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	final SecureRandom random = new SecureRandom();
	final Map<String, String> tokens = new HashMap<String, String>(); // access token -> network
	final Map<String, String[]> requestTokens = new HashMap<String, String[]>(); // Twitter: request token -> callback, verifier
	final Map<String, List<String>> kept = new HashMap<String, List<String>>(); // network -> posts and follows
	long nextId = 1;

	/** What a network keeps, oldest first: "post: text", "photo (n bytes): text", "repost id: text", "follow: id". */
	public synchronized List<String> posts(String network) {
		List<String> list = kept.get(network);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	static String network(String path) {
		if (path.startsWith("/1.1/") || path.matches("/oauth/(request_token|authorize|access_token)"))
			return TWITTER;
		if (path.startsWith("/2/") || path.equals("/oauth2/authorize"))
			return WEIBO;
		if (path.equals("/dialog/oauth") || path.matches("/(me|\\d+)(/feed|/photos)?"))
			return FACEBOOK;
		return null;
	}

	/** Answers the request and returns true when its path is a network's; else leaves it alone. */
	boolean handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String network = network(path);
		if (network == null)
			return false;
		Map<String, String> p = params(ex);
		String[] answer; // status, content type, body, location
		synchronized (this) {
			try {
				answer = TWITTER.equals(network) ? twitter(path, p) : WEIBO.equals(network) ? weibo(path, p) : facebook(path, p);
			} catch (JSONException e) {
				throw new IOException(e);
			}
		}
		byte[] out = answer[2].getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", answer[1]);
		if (answer[3] != null)
			ex.getResponseHeaders().set("Location", answer[3]);
		ex.sendResponseHeaders(Integer.parseInt(answer[0]), out.length == 0 ? -1 : out.length);
		if (out.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(out);
		}
		ex.close();
		return true;
	}

	/** The query, the OAuth header's values and the form or multipart body (a file part as its size). */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		p.put("?", raw == null ? "" : raw);
		form(raw, p);
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		for (Matcher m = QUOTED.matcher(auth == null ? "" : auth); m.find();)
			p.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/form-data")) {
			form(new String(body, StandardCharsets.UTF_8), p);
			return p;
		}
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0];
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = QUOTED.matcher(head < 0 ? "" : part.substring(0, head));
			if (!name.find() || part.length() < head + 6)
				continue;
			String value = part.substring(head + 4, part.length() - 2);
			boolean file = part.substring(0, head).contains("filename=");
			p.put(name.group(2), file ? "(" + value.length() + " bytes)" : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return p;
	}

	static void form(String raw, Map<String, String> p) throws IOException {
		for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	String newKey() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	String newToken(String network) {
		String token = newKey();
		tokens.put(token, network);
		return token;
	}

	long keep(String network, String entry) {
		if (!kept.containsKey(network))
			kept.put(network, new ArrayList<String>());
		kept.get(network).add(entry);
		return nextId++;
	}

	static String[] json(int status, JSONObject body) {
		return new String[] { String.valueOf(status), "application/json", body.toString(), null };
	}

	static String[] text(int status, String body) {
		return new String[] { String.valueOf(status), "text/plain", body, null };
	}

	static String[] redirect(String location) {
		return new String[] { "302", "text/plain", "", location };
	}

	/** The sign-in page: its one link allows the app, coming back with allow=1. */
	static String[] signInPage(String network, String path, Map<String, String> p) {
		return new String[] { "200", "text/html; charset=utf-8", "<html><body><p>Let the app post to your " + network
				+ " account?</p><p><a href=\"" + path + "?" + p.get("?") + "&allow=1\">Allow</a></p></body></html>", null };
	}

	String[] facebook(String path, Map<String, String> p) throws JSONException {
		if (path.equals("/dialog/oauth"))
			return p.containsKey("allow") ? redirect(p.get("redirect_uri") + "#access_token=" + newToken(FACEBOOK) + "&expires_in=5184000")
					: signInPage(FACEBOOK, path, p);
		if (!FACEBOOK.equals(tokens.get(p.get("access_token"))))
			return json(400, new JSONObject().put("error", new JSONObject().put("type", "OAuthException").put("message", "Invalid OAuth access token.")));
		String user = USERS.get(FACEBOOK);
		if (!path.endsWith("/feed") && !path.endsWith("/photos"))
			return json(200, new JSONObject().put("id", user).put("name", "Facebook user"));
		String message = p.containsKey("message") ? p.get("message") : "";
		long id = keep(FACEBOOK, path.endsWith("/photos") ? "photo " + p.get("source") + ": " + message : "post: " + message);
		return json(200, new JSONObject().put("id", user + "_" + id));
	}

	String[] twitter(String path, Map<String, String> p) throws JSONException {
		if (path.equals("/oauth/request_token")) {
			String token = newKey();
			requestTokens.put(token, new String[] { p.get("oauth_callback"), null });
			return text(200, "oauth_token=" + token + "&oauth_token_secret=" + newKey() + "&oauth_callback_confirmed=true");
		}
		String[] request = requestTokens.get(p.get("oauth_token"));
		if (path.equals("/oauth/authorize")) {
			if (request == null)
				return text(401, "Invalid request token");
			if (!p.containsKey("allow"))
				return signInPage(TWITTER, path, p);
			request[1] = newKey();
			return redirect(request[0] + "?oauth_token=" + p.get("oauth_token") + "&oauth_verifier=" + request[1]);
		}
		if (path.equals("/oauth/access_token")) {
			if (request == null || request[1] == null || !request[1].equals(p.get("oauth_verifier")))
				return text(401, "Invalid verifier");
			requestTokens.remove(p.get("oauth_token"));
			return text(200, "oauth_token=" + newToken(TWITTER) + "&oauth_token_secret=" + newKey() + "&user_id=" + USERS.get(TWITTER));
		}
		if (!TWITTER.equals(tokens.get(p.get("oauth_token"))))
			return json(401, new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("code", 89).put("message", "Invalid or expired token."))));
		String entry = path.equals("/1.1/statuses/update.json") ? "post: " + p.get("status")
				: path.startsWith("/1.1/statuses/retweet/") ? "retweet: " + path.substring(22, path.length() - 5)
				: path.equals("/1.1/friendships/create.json") ? "follow: " + p.get("user_id") : null;
		if (entry == null)
			return json(404, new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("code", 34).put("message", "Sorry, that page does not exist."))));
		return json(200, new JSONObject().put("id", keep(TWITTER, entry)));
	}

	String[] weibo(String path, Map<String, String> p) throws JSONException {
		if (path.equals("/oauth2/authorize"))
			return p.containsKey("allow") ? redirect(p.get("redirect_uri") + "#access_token=" + newToken(WEIBO) + "&expires_in=157679999&uid="
					+ USERS.get(WEIBO)) : signInPage(WEIBO, path, p);
		if (!WEIBO.equals(tokens.get(p.get("access_token"))))
			return json(400, new JSONObject().put("error", "invalid_access_token").put("error_code", 21332));
		String entry = path.equals("/2/statuses/update.json") ? "post: " + p.get("status")
				: path.equals("/2/statuses/upload.json") ? "photo " + p.get("pic") + ": " + p.get("status")
				: path.equals("/2/statuses/repost.json") ? "repost " + p.get("id") + ": " + p.get("status")
				: path.equals("/2/friendships/create.json") ? "follow: " + p.get("uid") : null;
		if (entry == null)
			return json(404, new JSONObject().put("error", "Request api not found!").put("error_code", 10014));
		return json(200, new JSONObject().put("id", keep(WEIBO, entry)));
	}
}
